/*
 * Holds one benefit record read from JSON and carried between components through a Parcel.
 * getValidDate turns its availability, validity type and dates into styled display text, relying
 * on getRemindDay for whole days left until endDate. Parcel writing and reading follow one fixed
 * field order, with marker bytes for the nullable numbers. Getters for source, title and usage
 * count replace null with a default.
 */
package com.dornevik.kdt.business.verification.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Keep
public class BenefitEntity implements Parcelable {
    private Long id;
    private String source;
    /**
     * The JSON key beginMillis fills this field, as endMillis fills endDate; both are epoch
     * milliseconds.
     */
    @SerializedName("beginMillis")
    private long beginDate;
    @SerializedName("endMillis")
    private long endDate;
    private String title;
    private Integer remindNum;
    @SerializedName("num")
    private Integer usageNum;
    private Boolean isCurrentShopAvailable;
    private boolean isSelected;
    /**
     * No setter exists in this class; the field changes only through the Parcel constructor or a
     * Gson field named validType.
     */
    private int validType = VALID_TYPE_FOREVER;

    private final static int VALID_TYPE_FOREVER = 1;
    private final static int VALID_TYPE_FIXED = 2;


    public long getBeginDate() {
        return beginDate;
    }

    public Boolean getCurrentShopAvailable() {
        return isCurrentShopAvailable;
    }

    public long getEndDate() {
        return endDate;
    }

    public Long getId() {
        return id;
    }

    /**
     * Both now and endDate are formatted as yyyy.MM.dd and parsed back, which drops the time of
     * day in the default time zone. Example: now is 23:00 today and endDate is 09:00 tomorrow,
     * both become midnight, the gap is 86,400,000 ms, and the result is 1. An endDate before today
     * gives a negative count, and a parse failure returns -1.
     */
    public int getRemindDay() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            Date dateStart = new Date();
            Date dateEnd = new Date(getEndDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(sdf.format(dateStart)));
            long dateStartT = calendar.getTimeInMillis();
            calendar.setTime(sdf.parse(sdf.format(dateEnd)));
            long dateEndT = calendar.getTimeInMillis();
            long dur = dateEndT - dateStartT;
            // 1000 * 86400 is 86,400,000, well within int range; the division drops any remaining
            // part of a day.
            return (int) (dur / (1000 * 86400));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public Integer getRemindNum() {
        return remindNum;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public Integer getUsageNum() {
        // A missing num from the server counts as one use.
        return usageNum == null ? 1 : usageNum;
    }

    public CharSequence getValidDate() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The shop check comes first, so an unusable benefit shows only the grey label whatever
        // its validity type.
        if (isCurrentShopAvailable) {
            if (validType == VALID_TYPE_FOREVER) {
                return "有效期: 永久有效";
            }

            int day = getRemindDay();
            // 1 and 0 get orange warnings; every other value, including negative counts and the -1
            // error result, falls to the date range.
            switch (day) {
                case 1:
                    SpannableString dash = new SpannableString("明天即将到期");
                    dash.setSpan(new ForegroundColorSpan(Color.parseColor("#ED6A0C")), 0, dash.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(dash);
                    break;
                case 0:
                    SpannableString red = new SpannableString("今天即将到期");
                    red.setSpan(new ForegroundColorSpan(Color.parseColor("#ED6A0C")), 0, red.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(red);
                    break;
                default:
                    SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                    // Shows begin and end dates in the same yyyy.MM.dd form, joined by a hyphen.
                    builder.append("有效期：").append(simpleDataFormat.format(new Date(getBeginDate()))).append("-").append(simpleDataFormat.format(new Date(getEndDate())));
                    break;
            }
        } else {
            SpannableString date = new SpannableString("不适用本店铺");
            date.setSpan(new ForegroundColorSpan(Color.parseColor("#CFCFD2")), 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(date);
        }
        return builder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setCurrentShopAvailable(Boolean currentShopAvailable) {
        isCurrentShopAvailable = currentShopAvailable;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRemindNum(Integer remindNum) {
        this.remindNum = remindNum;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsageNum(Integer usageNum) {
        this.usageNum = usageNum;
    }

    @Override
    public String toString() {
        // fastjson serializes this object into its JSON string form.
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order and the null marker bytes must match the Parcel constructor exactly.
     * validType and isCurrentShopAvailable are written last, after isSelected.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker byte 0 means null and no value follows; 1 is followed by the long.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.source);
        dest.writeLong(this.beginDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.title);
        if (this.remindNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.remindNum);
        }
        if (this.usageNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.usageNum);
        }
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // writeValue accepts a null Boolean, which readValue restores as null.
        dest.writeValue(this.isCurrentShopAvailable);
        dest.writeInt(this.validType);
    }

    protected BenefitEntity(Parcel in) {
        // Reads mirror writeToParcel step for step; any change to one side must be made to the
        // other.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.source = in.readString();
        this.beginDate = in.readLong();
        this.endDate = in.readLong();
        this.title = in.readString();
        if (in.readByte() == 0) {
            this.remindNum = null;
        } else {
            this.remindNum = in.readInt();
        }
        if (in.readByte() == 0) {
            this.usageNum = null;
        } else {
            this.usageNum = in.readInt();
        }
        this.isSelected = in.readByte() != 0;
        this.isCurrentShopAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.validType = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BenefitEntity> CREATOR = new Creator<BenefitEntity>() {
        @Override
        public BenefitEntity createFromParcel(Parcel source) {
            return new BenefitEntity(source);
        }

        @Override
        public BenefitEntity[] newArray(int size) {
            return new BenefitEntity[size];
        }
    };
}
