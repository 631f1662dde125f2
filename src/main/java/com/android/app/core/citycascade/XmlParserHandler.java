/*
 * Builds the province, city and district tree from SAX callbacks: startElement makes a model for
 * each known element and adds it to the province or city still open, and endElement closes them
 * again. The two current fields are the only state kept between callbacks, so a city or district
 * with no open parent is dropped. getDataList returns the handler's own list, which is complete
 * once parsing has ended. A missing name or zipcode attribute is stored as null.
 */
package com.android.app.core.citycascade;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for province_data.xml:
 * <pre>
 * &lt;root&gt;
 *     &lt;province name="..."&gt;
 *         &lt;city name="..."&gt;
 *             &lt;district name="..." zipcode="..."/&gt;
 * </pre>
 * Each element is added to the one it is nested in, in file order.
 */
public class XmlParserHandler extends DefaultHandler {
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private ProvinceModel currentProvince;
    private CityModel currentCity;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String name = attributes.getValue("name");
        if ("province".equals(qName)) {
            currentProvince = new ProvinceModel(name);
            provinceList.add(currentProvince);
        } else if ("city".equals(qName) && currentProvince != null) {
            currentCity = new CityModel(name);
            currentProvince.getCityModels().add(currentCity);
        } else if ("district".equals(qName) && currentCity != null) {
            currentCity.getDistrictModels().add(new DistrictModel(name, attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("province".equals(qName)) {
            // Clearing the city as well keeps a district that follows the province's end from
            // joining its last city.
            currentProvince = null;
            currentCity = null;
        } else if ("city".equals(qName)) {
            currentCity = null;
        }
    }
}
