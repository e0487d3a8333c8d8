/*
 * Orders ChatAdmin entries by their pinyin first letter. The "@" group sorts before everything,
 * the "#" group after everything, and within a group, or between ordinary letters, entries compare
 * by full pinyin string. Both the first letter and the pinyin must be set, or the equals and
 * compareTo calls throw NullPointerException.
 */
package com.dornevik.kdt.business.customer.component.sortlist;

import com.dornevik.kdt.business.customer.model.ChatAdmin;

import java.util.Comparator;

/**
 * 用于对ListView中所有数据根据拼音首字母先后顺序进行排序
 *
 */
public class PinyinComparator implements Comparator<ChatAdmin> {

    @Override
    public int compare(ChatAdmin lhs, ChatAdmin rhs) {
        // A null on either side makes lhs sort first.
        if (lhs == null || rhs == null) {
            return -1;
        }
        String fl = lhs.getNamePinYinFirstLetter();
        String sl = rhs.getNamePinYinFirstLetter();
        if (fl.equals("#") && sl.equals("#")) {
            return lhs.getNamePinYin().compareTo(rhs.getNamePinYin());
        } else if (fl.equals("@") && sl.equals("@")) {
            return lhs.getNamePinYin().compareTo(rhs.getNamePinYin());
        } else if (fl.equals("@") || sl.equals("#")) {
            return -1;
        } else if (fl.equals("#") || sl.equals("@")) {
            return 1;
        } else {
            return lhs.getNamePinYin().compareTo(rhs.getNamePinYin());
        }
    }
}
