package com.brilatra.app.chatmaster.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.app.core.citycascade.CityWheelView;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.bumptech.glide.Glide;

import java.util.Calendar;

/**
 * The app's dialogs. Buttons keep the ids the callers switch on: R.id.yes / R.id.cancel for a
 * confirmation, R.id.ok for a picker; the picked value comes with the ok button's view.
 */
public class UIDialogUtil {

    public interface DialogCallback {
        void call(View view, Object o);
    }

    public interface ShowDialogBack {
        void call(String num);
    }

    /** A message with a yes and a cancel button; both close the dialog and reach the listener. */
    public static void showDialog(Context context, final View.OnClickListener listener, String msg,
                                  String ok, String cancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ((TextView) view.findViewById(R.id.content)).setText(msg);
        Button yes = (Button) view.findViewById(R.id.yes);
        Button no = (Button) view.findViewById(R.id.cancel);
        yes.setText(ok);
        no.setText(cancel);
        final Dialog dialog = show(context, view);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        yes.setOnClickListener(click);
        no.setOnClickListener(click);
    }

    public static void logoutConfirm(Context context, View.OnClickListener listener) {
        showDialog(context, listener, context.getString(R.string.logout_confirm),
                context.getString(R.string.ok), context.getString(R.string.cancel));
    }

    public static void showClearCache(Context context, View.OnClickListener listener) {
        showDialog(context, listener, context.getString(R.string.cache_clear_confirm),
                context.getString(R.string.ok), context.getString(R.string.cancel));
    }

    /** A date picker; ok hands on the picked day as milliseconds (a Long). */
    public static void showTimeDialog(Context context, final DialogCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.time_set);
        picker.setMaxDate(System.currentTimeMillis());
        showPicker(context, view, callback, new ValueSource() {
            @Override
            public Object value() {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                return calendar.getTimeInMillis();
            }
        });
    }

    /** A province / city / district wheel; ok hands on "province@city@district". */
    public static void showLocationDialog(Context context, final DialogCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);
        final CityWheelView cityWheelView = new CityWheelView(context);
        ((ViewGroup) view.findViewById(R.id.frame_layout)).addView(cityWheelView.getView());
        showPicker(context, view, callback, new ValueSource() {
            @Override
            public Object value() {
                return cityWheelView.getCurrentProvice() + "@" + cityWheelView.getCurrentCity()
                        + "@" + cityWheelView.getCurrentDistrict();
            }
        });
    }

    /** A list of the array's items; a pick hands on its index (an Integer) with a null view. */
    public static void showMsgRetryDialog(Context context, final DialogCallback callback, int arrayId) {
        new AlertDialog.Builder(context)
                .setItems(arrayId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.call(null, which);
                    }
                })
                .show();
    }

    /** Camera ("0") or album ("1"). */
    public static void showCameraAlbum(Context context, final ShowDialogBack callback) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.take_a_picture),
                        context.getString(R.string.album)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.call(String.valueOf(which));
                    }
                })
                .show();
    }

    /** Leaving the profile editor: yes keeps editing, cancel leaves; both reach the listener. */
    public static void leaveConfirm(Context context, View.OnClickListener listener) {
        showDialog(context, listener, context.getString(R.string.dlg_leave_unsaved),
                context.getString(R.string.dlg_keep_editing), context.getString(R.string.dlg_leave));
    }

    /** Leaving the verification form unfinished: yes leaves. */
    public static void authLeaveConfirm(Context context, View.OnClickListener listener) {
        showDialog(context, listener, context.getString(R.string.dlg_auth_leave),
                context.getString(R.string.dlg_leave), context.getString(R.string.cancel));
    }

    /** Asks whether to apply for verification, with the caller's texts. */
    public static void showAuthDialog(Context context, View.OnClickListener listener, String msg,
                                      String ok, String cancel) {
        showDialog(context, listener, msg, ok, cancel);
    }

    /** The day's check-in reward (e.g. " 50 coins"); ok closes and reaches the listener. */
    public static void showSignDialog(Context context, final View.OnClickListener listener,
                                      String reward) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
        ((TextView) view.findViewById(R.id.content)).setText(
                context.getString(R.string.dlg_sign_reward) + reward);
        final Dialog dialog = show(context, view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    /** A single "Delete" item; picking it hands on 0 (an Integer) with a null view. */
    public static void showDeleteConfirm(Context context, DialogCallback callback) {
        showItems(context, new String[]{context.getString(R.string.dlg_delete)}, callback);
    }

    /** A message's long-press menu: "Copy" hands on 0 (an Integer) with a null view. */
    public static void showMsgOperateDialog(Context context, DialogCallback callback) {
        showItems(context, new String[]{context.getString(R.string.dlg_copy)}, callback);
    }

    /**
     * A photo slot's actions, handed on as an Integer with a null view: 0 set as avatar,
     * 1 delete, 2 camera, 3 album.
     */
    public static void showAlbumCameraDialog(Context context, DialogCallback callback) {
        showItems(context, new String[]{context.getString(R.string.dlg_set_avatar),
                context.getString(R.string.dlg_delete), context.getString(R.string.take_a_picture),
                context.getString(R.string.album)}, callback);
    }

    /** The emotion array; a pick hands on "label@index" (a String) with a null view. */
    public static void showEmotionDialog(Context context, final DialogCallback callback) {
        final String[] emotions = context.getResources().getStringArray(R.array.emotion);
        new AlertDialog.Builder(context)
                .setItems(emotions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.call(null, emotions[which] + "@" + which);
                    }
                })
                .show();
    }

    /**
     * A call price picker from 0 to limit in steps of step, starting at price; yes hands on
     * the picked price (an Integer) with the yes button.
     */
    public static void showSetPrice(Context context, int price, final int step, int limit,
                                    final DialogCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_price, null);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.price);
        int max = limit / step;
        String[] values = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            values[i] = context.getString(R.string.current_voice, i * step);
        }
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setValue(price / step);
        final Dialog dialog = show(context, view);
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.call(v, picker.getValue() * step);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The withdrawal amount in coins, from min up to the balance; the typed amount is shown in
     * yuan (coins * rate). Yes hands on the amount (an Integer) with the yes button; an amount
     * out of range keeps the dialog open.
     */
    public static void showAddMoney(final Context context, String state, final int amount,
                                    final double rate, final int min,
                                    final DialogCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_money, null);
        ((TextView) view.findViewById(R.id.content)).setText(state);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        final TextView showMoney = (TextView) view.findViewById(R.id.show_money);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    showMoney.setText("");
                } else {
                    showMoney.setText(context.getString(R.string.with_money_is,
                            "" + Integer.parseInt(s.toString()) * rate));
                }
            }
        });
        final Dialog dialog = show(context, view);
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (text.length() == 0) {
                    ToastUtil.showToastShort(context, R.string.input_applymoney);
                    return;
                }
                int money = Integer.parseInt(text);
                if (money < min || money > amount) {
                    ToastUtil.showToastShort(context,
                            context.getString(R.string.dlg_withdraw_range, min, amount));
                    return;
                }
                dialog.dismiss();
                callback.call(v, money);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** Confirms sending a gift (its icon, name and price); yes and cancel reach the listener. */
    public static void showGiftDialog(Context context, final View.OnClickListener listener,
                                      String name, String icon, int price) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        Glide.with(context).load(icon).into((ImageView) view.findViewById(R.id.gift_img));
        ((TextView) view.findViewById(R.id.content)).setText(
                context.getString(R.string.dlg_gift_confirm, name, price));
        final Dialog dialog = show(context, view);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        view.findViewById(R.id.yes).setOnClickListener(click);
        view.findViewById(R.id.cancel).setOnClickListener(click);
    }

    /**
     * A gift of the chat: title, picture and name; the receiver's income shows only on a gift
     * received (isMine false). Ok closes and reaches the listener.
     */
    public static void showGiftDetailDialog(Context context, final View.OnClickListener listener,
                                            String name, String pic, int income, String title,
                                            boolean isMine) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_detail, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        Glide.with(context).load(pic).into((ImageView) view.findViewById(R.id.gift_img));
        ((TextView) view.findViewById(R.id.gift_name)).setText(name);
        TextView money = (TextView) view.findViewById(R.id.money);
        if (isMine) {
            money.setVisibility(View.GONE);
        } else {
            money.setText(context.getString(R.string.reward_money, String.valueOf(income)));
        }
        final Dialog dialog = show(context, view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    /**
     * The gender filter: all, boy, girl. The caller shows it; a pick closes it and reaches the
     * listener with the item (R.id.all / R.id.boy / R.id.girl).
     */
    public static PopupWindow showDiscoveryPopwindow(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_discovery_pop, null);
        return popup(view, listener, R.id.all, R.id.boy, R.id.girl);
    }

    /** The gender filter without "all": boy, girl. */
    public static PopupWindow showDiscoveryPopwindowTwo(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_discovery_pop, null);
        view.findViewById(R.id.all).setVisibility(View.GONE);
        return popup(view, listener, R.id.boy, R.id.girl);
    }

    /** A user's menu: report (R.id.report) and add to blacklist (R.id.add). */
    public static PopupWindow showPopwindow(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_pop, null);
        return popup(view, listener, R.id.report, R.id.add);
    }

    private static PopupWindow popup(View view, final View.OnClickListener listener, int... ids) {
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onClick(v);
            }
        };
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(click);
        }
        return popupWindow;
    }

    /** The items as a list; a pick hands on its index (an Integer) with a null view. */
    static void showItems(Context context, String[] items, final DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.call(null, which);
                    }
                })
                .show();
    }

    private interface ValueSource {
        Object value();
    }

    private static void showPicker(Context context, View view, final DialogCallback callback,
                                   final ValueSource source) {
        final Dialog dialog = show(context, view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.call(v, source.value());
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private static Dialog show(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
