/*
 * Shows a bottom popup with three wheel pickers that step through province, city and region names,
 * all read from XML files in the app assets. Picking a province refills the city wheel and fills
 * the region wheel with that province's first city's regions; picking a city refills only the
 * region wheel. Names shown on the wheels are mapped back to ids by scanning the parsed lists for
 * the first equal name. The screen is dimmed when the popup opens and lit again when it closes.
 * Confirm sends the three current names through SendDataToActivity, and cancel calls its
 * cancelListener.
 */
package com.hk.briberio.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSON;
import com.hk.briberio.Model.City;
import com.hk.briberio.Model.Province;
import com.hk.briberio.Model.Region;
import com.hk.briberio.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreeLevelLinkageUtils {
    public Activity context;
    public String selectProvince;
    /**
     * Receives both outcomes of the popup: the chosen names on confirm, and a call to
     * cancelListener on cancel.
     */
    public SendDataToActivity sdt;//用于向对应的Activity传递数据
    /**
     * Set to true by the confirm button and never set back to false in this class, so it stays
     * true after the first confirmation.
     */
    public boolean isClickSure=false; //判断是否点击确定按钮
    public ThreeLevelLinkageUtils(Activity context,SendDataToActivity sdt){
        this.context=context;
        this.sdt=sdt;
    }

    /**
     * Each call reads all three asset files again and builds a new popup, so the wheels always
     * start at the first province.
     */
    public void showLinkagePopup(){
        ScreenUtils.screenDarken(context);
        final ArrayList<String> provinceNameList=new ArrayList<>();
        final ArrayList<String> cityNameList=new ArrayList<>();
        final ArrayList<String> regionNameList=new ArrayList<>();
        final List<String> resultList=new ArrayList<>(); //用于回调的数据List
        //获取省
        List<Province> provinceList=null;
        // If an asset cannot be opened, the stack trace is printed, the parsed list stays null and
        // its name list stays empty.
        try {
            InputStream ips= context.getAssets().open("provinceList.xml");
            provinceList= ParseThreeLevelLinkageXML.getProvinceFromAssets(ips);
            for(int i=0;i<provinceList.size();i++){
                provinceNameList.add(provinceList.get(i).getProvinceName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //获取市
        List<City> cityList=null;
        try {
            InputStream ips= context.getAssets().open("cityList.xml");
            cityList=ParseThreeLevelLinkageXML.getCity(ips);
            for(int i=0;i<cityList.size();i++){
                cityNameList.add(cityList.get(i).getCityName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //获取区
        List<Region> regionList=null;
        try {
            InputStream ips= context.getAssets().open("regionList.xml");
            regionList=ParseThreeLevelLinkageXML.getRegion(ips);
            for(int i=0;i<regionList.size();i++){
                regionNameList.add(regionList.get(i).getRegionName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_applyagency_linkage, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ImageView tvPopupCancel=contentView.findViewById(R.id.tv_popup_three_level_linkage_cancel);
        final TextView tvPopupSure=contentView.findViewById(R.id.tv_popup_three_level_linkage_sure);
        final WheelPicker wpProvince=contentView.findViewById(R.id.wp_popup_three_level_linkage_province);
        final WheelPicker wpCity=contentView.findViewById(R.id.wp_popup_three_level_linkage_city);
        final WheelPicker wpRegion=contentView.findViewById(R.id.wp_popup_three_level_linkage_region);
        wpProvince.setData(provinceNameList);
        wpProvince.setSelectedItemPosition(0);
        // Needs at least one parsed province; an empty list makes get(0) throw here.
        String firstProvinceName=provinceNameList.get(0);
        //通过第一个省名获取第一个市
        String firstProvinceId=ParseThreeLevelLinkageXML.byProvinceNameGetProvinceId(context,firstProvinceName);
        List<String> firstCityNameList=ParseThreeLevelLinkageXML.getCityByProvinceId(context,firstProvinceId);
        Log.i("MMM", JSON.toJSONString(firstCityNameList));
        wpCity.setData(firstCityNameList);
        //通过第一个市获取第一个区
        String firstCityId=ParseThreeLevelLinkageXML.byCityNameGetCityId(context,firstCityNameList.get(0));
        List<String> firstRegionList=ParseThreeLevelLinkageXML.getRegionByCityId(context,firstCityId);
        wpRegion.setData(firstRegionList);
        //获取第一个省
        String provinceId = null;
        // Finds the first province's id by matching its name in the parsed list; if names repeat,
        // the first match wins.
        for(int i=0;i<provinceList.size();i++){
            if(provinceNameList.get(0).equals(provinceList.get(i).getProvinceName())){
                provinceId=provinceList.get(i).getId();
                break;
            }
        }
        //获取第一个市
        List<String> cityByProvinceId=ParseThreeLevelLinkageXML.getCityByProvinceId(context,provinceId);
        wpCity.setData(cityByProvinceId);
        // The city wheel is reset to position 0 so that it agrees with the region list built from
        // city 0 below.
        wpCity.setSelectedItemPosition(0);
        //获取第第一个市的第一个区
        String cityId=null;
        for(int i=0;i<cityList.size();i++){
            // Assumes the first province has at least one city; an empty list makes get(0) throw.
            if(cityByProvinceId.get(0).equals(cityList.get(i).getCityName())){
                cityId=cityList.get(i).getId();
                break;
            }
        }
        List<String> regionByCityId=ParseThreeLevelLinkageXML.getRegionByCityId(context,cityId);
        wpRegion.setData(regionByCityId);
        View footView =LayoutInflater.from(context).inflate(R.layout.activity_action_success, null);
        // Gravity.BOTTOM with zero offsets places the popup against the bottom edge of the screen.
        popupWindow.showAtLocation(footView, Gravity.BOTTOM, 0, 0);//从底部弹出
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, so brightness is restored even when the popup closes by
                // an outside tap or the back key.
                ScreenUtils.screenLight(context);
            }
        });
        //三级联动效果
        final List<Province> finalProvinceList = provinceList;
        final List<City> finalCityList = cityList;
        wpProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //点击某个省之后
                //找到被点击的它对应的id
                String provinceId=null;
                for(int i=0;i<finalProvinceList.size();i++){
                    // data is the name shown on the wheel; if no province has that name,
                    // provinceId stays null and is passed on as null.
                    if(data.toString().equals(finalProvinceList.get(i).getProvinceName())){
                        provinceId=finalProvinceList.get(i).getId();
                        break;
                    }
                }
                //找到点击某个省所对应的城市
                List<String> cityByProvinceId=ParseThreeLevelLinkageXML.getCityByProvinceId(context,provinceId);
                wpCity.setData(cityByProvinceId);
                //在这个市的基础上去获取第一个区
                String cityNameOne=cityByProvinceId.get(0);
                //找到第一个市的cityid
                String cityOneId=ParseThreeLevelLinkageXML.byCityNameGetCityId(context,cityNameOne);
                //找到这个市所对应的区
                List<String> regionByCityId=ParseThreeLevelLinkageXML.getRegionByCityId(context,cityOneId);
                wpRegion.setData(regionByCityId);
            }
        });
        // A city change only refills the region wheel; the province wheel is left as it is.
        wpCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                String cityId=null;
                for(int i=0;i<finalCityList.size();i++){
                    if(data.toString().equals(finalCityList.get(i).getCityName())){
                        cityId=finalCityList.get(i).getId();
                        break;
                    }
                }
                //找到点击某个市对应的区的数据
                List<String> regionByCityId=ParseThreeLevelLinkageXML.getRegionByCityId(context,cityId);
                wpRegion.setData(regionByCityId);
            }
        });
        tvPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brightness is also restored by the dismiss listener, so on cancel it is restored
                // twice.
                ScreenUtils.screenLight(context);
                popupWindow.dismiss();
                sdt.cancelListener();
            }
        });
        tvPopupSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickSure=true;
                ScreenUtils.screenLight(context);
                //添加要回传数据
                //添加Province
                int currentItemPosition=wpProvince.getCurrentItemPosition();
                selectProvince=(String)wpProvince.getData().get(currentItemPosition);
                // resultList is created once for each popup and filled in the order province,
                // city, region; for example, picking A, B and C sends [A, B, C].
                resultList.add(selectProvince);
                //添加City
                currentItemPosition=wpCity.getCurrentItemPosition();
                String seletCity=(String)wpCity.getData().get(currentItemPosition);
                resultList.add(seletCity);
                //添加Region
                currentItemPosition=wpRegion.getCurrentItemPosition();
                String selcectRegion=(String)wpRegion.getData().get(currentItemPosition);
                resultList.add(selcectRegion);
                // The callback runs before the popup is dismissed, so the receiver gets the names
                // while the popup is still showing.
                sdt.sendDataToActivity(resultList);
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Callback contract that the calling activity implements to receive the result or the
     * cancellation.
     */
    public interface SendDataToActivity{
        void sendDataToActivity(List<String> list);
        //用于当点击取消时要执行的方法
        void cancelListener();
    }
}
