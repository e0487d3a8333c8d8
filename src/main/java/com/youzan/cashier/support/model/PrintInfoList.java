package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of a print job: its items, printed in order with the block's format (each item gets
 * a copy of it).
 */
public class PrintInfoList {
    public List<IPrintItem> items = new ArrayList<>();
    public Format format;
}
