// Stand-in for the WeiPos device SDK's cn.shellinfo.wall.remote.ParamMap (a POS vendor library, not served): the
// key-value parcel passed to and from the terminal's AIDL services.
package cn.shellinfo.wall.remote;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ParamMap implements Parcelable {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public ParamMap() {
    }

    protected ParamMap(Parcel in) {
        readFromParcel(in);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public int getInt(String key, int defaultValue) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public int size() {
        return map.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        map.clear();
        in.readMap(map, ParamMap.class.getClassLoader());
    }

    public static final Creator<ParamMap> CREATOR = new Creator<ParamMap>() {
        @Override
        public ParamMap createFromParcel(Parcel in) {
            return new ParamMap(in);
        }

        @Override
        public ParamMap[] newArray(int size) {
            return new ParamMap[size];
        }
    };

    @Override
    public String toString() {
        return "ParamMap" + map;
    }
}
