// Stand-in for the QQ SDK: the error a failed QQ request reports (this stand-in reports none).
package com.tencent.tauth;

public class UiError {
}
