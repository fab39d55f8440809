/*
 * Loads the province, city and region lists from three asset XML files into static lists on first
 * use. It then answers name-to-id, id-to-name and parent-to-children queries by linear scans. Each
 * getter turns one stream into model objects through the shared parse helper, which pulls the
 * named attributes of every matching element. Every query calls load first, so callers need no
 * setup step.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.util.Xml;

import com.hk.briberio.Model.City;
import com.hk.briberio.Model.Province;
import com.hk.briberio.Model.Region;
import com.hk.briberio.base.SaflyApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级数据：assets 下的 provinceList.xml、cityList.xml、regionList.xml，
 * 形如 &lt;province id=".." provinceName=".."/&gt;、&lt;city id=".." cityName=".." provinceId=".."/&gt;、
 * &lt;region id=".." regionName=".." cityId=".."/&gt;。id 与服务器地址里的 provinceId、cityId、regionId 相同。
 */
public class ParseThreeLevelLinkageXML {

    /**
     * Null until load has run; load treats a non-null provinces list as its sign that loading is
     * already done.
     */
    private static List<Province> provinces;
    private static List<City> cities;
    private static List<Region> regions;

    public static List<Province> getProvinceFromAssets(InputStream in) throws IOException {
        List<Province> list = new ArrayList<>();
        // Each row holds the id and then provinceName, in the order the keys are passed to parse.
        for (String[] a : parse(in, "province", "id", "provinceName")) {
            list.add(new Province(a[0], a[1]));
        }
        return list;
    }

    public static List<City> getCity(InputStream in) throws IOException {
        List<City> list = new ArrayList<>();
        for (String[] a : parse(in, "city", "id", "cityName", "provinceId")) {
            list.add(new City(a[0], a[1], a[2]));
        }
        return list;
    }

    public static List<Region> getRegion(InputStream in) throws IOException {
        List<Region> list = new ArrayList<>();
        for (String[] a : parse(in, "region", "id", "regionName", "cityId")) {
            list.add(new Region(a[0], a[1], a[2]));
        }
        return list;
    }

    /**
     * 每个 tag 元素的几个属性
     */
    private static List<String[]> parse(InputStream in, String tag, String... keys) throws IOException {
        // Rows follow document order and have one slot per key; an attribute missing from an
        // element leaves its slot null.
        List<String[]> rows = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Every other event type, and start tags with any other name, are passed over.
                if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    String[] row = new String[keys.length];
                    for (int i = 0; i < keys.length; i++) {
                        row[i] = parser.getAttributeValue(null, keys[i]);
                    }
                    rows.add(row);
                }
            }
        } catch (XmlPullParserException e) {
            // Parser errors are rethrown as IOException so callers handle a single exception type.
            throw new IOException(e);
        } finally {
            // The stream is closed here on success and on failure, so callers must not reuse it.
            in.close();
        }
        return rows;
    }

    /**
     * 三个文件只读一次
     */
    private static synchronized void load(Context context) {
        // Later calls return at once, and synchronized keeps two threads from parsing the files at
        // the same time.
        if (provinces != null) {
            return;
        }
        try {
            provinces = getProvinceFromAssets(context.getAssets().open("provinceList.xml"));
            cities = getCity(context.getAssets().open("cityList.xml"));
            regions = getRegion(context.getAssets().open("regionList.xml"));
        } catch (IOException e) {
            // An asset that is missing or unreadable becomes an unchecked exception, raised in
            // whichever query started the load.
            throw new IllegalStateException(e);
        }
    }

    public static String byProvinceNameGetProvinceId(Context context, String name) {
        load(context);
        // The first match wins, and an unknown name gives an empty string rather than null.
        for (Province p : provinces) {
            if (p.getProvinceName().equals(name)) {
                return p.getId();
            }
        }
        return "";
    }

    public static String byCityNameGetCityId(Context context, String name) {
        load(context);
        for (City c : cities) {
            if (c.getCityName().equals(name)) {
                return c.getId();
            }
        }
        return "";
    }

    public static String byRegionNameGetRegionId(Context context, String name) {
        load(context);
        for (Region r : regions) {
            if (r.getRegionName().equals(name)) {
                return r.getId();
            }
        }
        return "";
    }

    public static List<String> getCityByProvinceId(Context context, String provinceId) {
        load(context);
        List<String> names = new ArrayList<>();
        for (City c : cities) {
            // Keeps the file order of the cities, and an unknown province id gives an empty list.
            if (c.getProvinceId().equals(provinceId)) {
                names.add(c.getCityName());
            }
        }
        return names;
    }

    public static List<String> getRegionByCityId(Context context, String cityId) {
        load(context);
        List<String> names = new ArrayList<>();
        for (Region r : regions) {
            if (r.getCityId().equals(cityId)) {
                names.add(r.getRegionName());
            }
        }
        return names;
    }

    public static String byProvinceIdGetProvinceName(String id) {
        // These id-to-name queries load through the application instance, so they need no Context
        // from the caller.
        load(SaflyApplication.getInstance());
        for (Province p : provinces) {
            if (p.getId().equals(id)) {
                return p.getProvinceName();
            }
        }
        return "";
    }

    public static String byCityIdGetCityName(String id) {
        load(SaflyApplication.getInstance());
        for (City c : cities) {
            if (c.getId().equals(id)) {
                return c.getCityName();
            }
        }
        return "";
    }

    public static String byRegionIdGetRegionName(String id) {
        load(SaflyApplication.getInstance());
        for (Region r : regions) {
            if (r.getId().equals(id)) {
                return r.getRegionName();
            }
        }
        return "";
    }
}
