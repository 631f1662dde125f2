package com.android.app.core.citycascade;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;

import com.android.app.core.R;
import com.android.app.core.widget.wheel2.ArrayWheelAdapter;
import com.android.app.core.widget.wheel2.OnWheelChangedListener;
import com.android.app.core.widget.wheel2.WheelView2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Builds a three-wheel province, city and district picker from the asset province_data.xml and
 * holds the current selection. Data is loaded by the time the constructor returns.
 */
public class CityWheelView implements OnWheelChangedListener {
	private Context context;
	private View view;
	
	/** 地区、城市、县城、邮政编码数据*/
	private String currentProvice;
	private String currentCity;
	private String currentDistrict;
	private String currentZipcode; 
	private String[] mProvinceDatas;
	/** 每个省对应的所有的城市*/
	private Map<String, String[]> mCityDatasMap = new HashMap<String, String[]>();
	/** 每个城市对应的所有的区*/
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 每个区/县对应的邮编*/
	private Map<String, String> mZipCodeDatasMap = new HashMap<String, String>();
	
	/** 三个滚轮*/
	private WheelView2 mViewProvince;
	private WheelView2 mViewCity;
	private WheelView2 mViewDistrict;
	
	
	public CityWheelView(Context context){
		this.context = context;
		
		// Inflated with a null parent, so the caller must attach getView() to a container itself.
		view = LayoutInflater.from(context).inflate(R.layout.city_wheel, null);
		mViewProvince = (WheelView2) view.findViewById(R.id.id_province);
		mViewCity = (WheelView2) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView2) view.findViewById(R.id.id_district);
		
		// This object listens to all three wheels, and onChanged tells them apart by reference.
		mViewCity.addChangingListener(this);
		mViewProvince.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		
		/** 从xml文件中读取省、市、区数据**/
		initProviceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		updateCities();
	}

	/**
	 * Any exception is only printed, which can leave the maps partly filled and the current fields
	 * null.
	 */
	private void initProviceDatas() {
		AssetManager asset = context.getAssets();

		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			// 初始化默认选中的省、市、区
			if (provinceList!= null && !provinceList.isEmpty()) {
				// The default selection is the first province, its first city and that city's
				// first district.
				currentProvice = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityModels();
				if (cityList!= null && !cityList.isEmpty()) {
					currentCity = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0).getDistrictModels();
					// The first city must have at least one district. Otherwise get(0) throws and
					// the catch skips building every map below.
					currentDistrict = districtList .get(0).getName();
					currentZipcode = districtList.get(0).getZipcode();
				}
			}
			mProvinceDatas = new String[provinceList.size()];
	        for (int i=0; i< provinceList.size(); i++) {
	            // 遍历所有省的数据
	            mProvinceDatas[i] = provinceList.get(i).getName();
	            List<CityModel> cityList = provinceList.get(i).getCityModels();
	            String[] cityNames = new String[cityList.size()];
	            for (int j=0; j< cityList.size(); j++) {
	            	// 遍历省下面的所有市的数据
	            	cityNames[j] = cityList.get(j).getName();
	            	List<DistrictModel> districtList = cityList.get(j).getDistrictModels();
	            	String[] distrinctNameArray = new String[districtList.size()];
	            	DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
	            	for (int k=0; k<districtList.size(); k++) {
	            		// 遍历市下面所有区/县的数据
	            		DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
	                    // 区/县对于的邮编，保存到mZipCodeDatasMap
	            		mZipCodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
	                    distrinctArray[k] = districtModel;
	                    distrinctNameArray[k] = districtModel.getName();
	            	}
	            	// 市-区/县的数据，保存到mDistrictDatasMap
	            	mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
	            }
	            
	            // 省-市的数据，保存到mCityDatasMap
	            mCityDatasMap.put(provinceList.get(i).getName(), cityNames);
	        }
 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public View getView() {
		return view;
	}

	@Override
	public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
		// Only province and city changes cascade to other wheels. A district change needs no
		// update.
		if (wheel == mViewProvince) { // 更新城市
			updateCities();
		} else if (wheel == mViewCity) { // 更新地区
			updateAreas();
		}
	}

	/** Shows the districts of the current city and selects the first one. */
	private void updateAreas() {
		currentCity = mCityDatasMap.get(currentProvice)[mViewCity.getCurrentItem()];
		String[] areas = mDistrictDatasMap.get(currentCity);
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		mViewDistrict.setCurrentItem(0);
		currentDistrict = areas[0];
		currentZipcode = mZipCodeDatasMap.get(currentDistrict);
	}

	/** Shows the cities of the current province and selects the first one. */
	private void updateCities() {
		currentProvice = mProvinceDatas[mViewProvince.getCurrentItem()];
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, mCityDatasMap.get(currentProvice)));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public String getCurrentDistrict() {
		return currentDistrict;
	}

	public String getCurrentProvice() {
		return currentProvice;
	}

	public String getCurrentZipcode() {
		return currentZipcode;
	}  
	
}
