/*
 * Turns text lines from a Bluetooth scale into Weight values. read() maps each line of the
 * connection's line stream through parseWeightLine(). That method tries a signed reading with a
 * unit, then an unsigned reading with a unit, and then a bare number in kilograms. parseWeight()
 * takes the number and unit from the chosen match. mConnection must be assigned before any method
 * is used, since every connection call goes through it.
 */
package com.youzan.cashier.support.core;

import com.youzan.cashier.support.utils.RxUtil;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;

public abstract class BTWeightDevice implements IWeightDevice, IConnection {
    private final static Pattern signedWeightPattern = Pattern.compile("[\\+|\\-]([\\s]*)([0-9]+)(\\.[0-9]+)?([\\s]*)(KG|kg|MG|mg|G|g|t|T)");
    private final static Pattern unitWeightPattern = Pattern.compile("([\\s]*)([0-9]+)(\\.[0-9]+)?([\\s]*)(KG|kg|MG|mg|G|g|t|T)");
    /**
     * Needs at least one digit, with an optional decimal part, so a single-digit reading such as "5" matches.
     */
    private final static Pattern numberPattern = Pattern.compile("([0-9]+)(\\.[0-9]+)?");
    private final static Pattern unitPattern = Pattern.compile("(KG|kg|MG|mg|G|g|t|T)");

    protected BTConnection mConnection;

    private Weight parseWeight(String weight) {
        final Matcher numberMatcher = numberPattern.matcher(weight);
        final Matcher unitMatcher = unitPattern.matcher(weight);

        if (numberMatcher.find()) {
            final String number = numberMatcher.group();
            // A missing or unrecognized unit falls back to KG; WeightUnit.parseUnit receives null
            // when no unit text is found.
            WeightUnit unit = WeightUnit.parseUnit(unitMatcher.find() ? unitMatcher.group() : null);
            unit = unit == null ? WeightUnit.KG : unit;

            return new Weight(new BigDecimal(number), unit);
        }

        return null;
    }

    @Override
    public Observable connect() {
        return mConnection.connect();
    }

    @Override
    public void disconnect() {
        mConnection.disconnect();
    }

    /**
     * 连接地址
     */
    @Override
    public String getAddress() {
        return mConnection.getAddress();
    }

    @Override
    public Observable<Integer> getState() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return isConnected() == false ? 1 : 0;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public boolean isConnected() {
        return mConnection.isConnected();
    }

    @Override
    public Observable<Weight> read() {
        // Subscribers receive null for lines with no number or with a negative reading, and they
        // get only the lines read after they subscribe.
        return mConnection.observeLines().map(new Func1<String, Weight>() {
            @Override
            public Weight call(String s) {
                return parseWeightLine(s);
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    private Weight parseWeightLine(String weightLine) {
        try {
            final Matcher weightMatcher1 = signedWeightPattern.matcher(weightLine);
            final Matcher weightMatcher2 = unitWeightPattern.matcher(weightLine);
            final Matcher numberMatcher = numberPattern.matcher(weightLine);

            if (weightMatcher1.find()) {
                final String weight = weightMatcher1.group();
                // Negative readings are discarded as null.
                if (weight.startsWith("-")) {
                    return null;
                }

                // The sign is dropped and the rest parsed again: "+ 1.250kg" gives " 1.250kg", so
                // the number is 1.250 and the unit text is "kg".
                return parseWeight(weight.substring(1));
            }

            if (weightMatcher2.find()) {
                return parseWeight(weightMatcher2.group());
            }

            // With no unit, the first number found is taken as kilograms: "ST 0.500" gives 0.500
            // KG.
            if (numberMatcher.find()) {
                final String number = numberMatcher.group();
                return new Weight(new BigDecimal(number), WeightUnit.KG);
            }

        } catch (Exception e) {
            // Any parsing failure, such as a number that BigDecimal rejects, yields null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 设备型号
     *
     * @return String
     */
    @Override
    public String getDeviceModel() {
        return "BTWeightDevice";
    }
}
