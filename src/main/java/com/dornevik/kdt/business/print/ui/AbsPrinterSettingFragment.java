/*
 * Drives the shared printer settings form, leaving the printer-specific work to a subclass.
 * onCreateView binds the views and wires one click listener. onViewCreated then lets the subclass
 * fill them and starts the asynchronous style fetch. When the styles arrive, they replace
 * ticketStyles and onTicketStylesLoaded fires, so the subclass can pick one, for example through
 * selectStyleById. The style and width pickers first update selectedStyle or ticketWidth and the
 * button label, then call applyTicketStyle or setTicketWidth.
 */
package com.dornevik.kdt.business.print.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.dornevik.kdt.business.print.service.remote.TicketServiceImp;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * The printer settings screen shared by the printer kinds: name, copies per order, ticket style,
 * paper width, a test print, save and delete. The screen loads the shop's ticket styles; what the
 * buttons do is the subclass's (onSave, onTestPrint, onDeleteDevice ...).
 */
public abstract class AbsPrinterSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are the only two widths chooseTicketWidth offers, in this order.
     */
    protected static final int TICKET_WIDTH_58 = 58;
    protected static final int TICKET_WIDTH_80 = 80;

    protected ItemEditTextView deviceNameView;
    protected RadioButton printCount1Check;
    protected RadioButton printCount2Check;
    protected RadioButton printCount3Check;
    protected RadioButton printCount4Check;
    protected TextView ticketStyleButton;
    protected TextView ticketWidthButton;
    protected Button testPrintButton;
    protected Button saveButton;
    protected View deleteDeviceView;

    /** The shop's ticket styles, once loaded. */
    protected final List<TicketStyleEntity> ticketStyles = new ArrayList<>();
    /** The style picked on this screen; null until the styles are loaded. */
    protected TicketStyleEntity selectedStyle;
    /**
     * The starting width, shown by showTicketWidth when the view is created; a subclass may
     * overwrite it, since it is protected.
     */
    protected int ticketWidth = TICKET_WIDTH_58;

    protected abstract void onDeleteDevice();

    /** Called once the ticket styles are in ticketStyles; the subclass selects the printer's one. */
    protected abstract void onTicketStylesLoaded();

    /**
     * Called after the user picks a style in the dialog, once selectedStyle and its label are
     * already updated.
     */
    protected abstract void applyTicketStyle(TicketStyleEntity style);

    /**
     * Called with the picked width after the ticketWidth field and its label are updated.
     */
    protected abstract void setTicketWidth(int width);

    protected abstract void onTestPrint();

    protected abstract void onSave();

    /** Fills the views from the printer being set up. */
    protected abstract void loadPrinterSettings();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field must be bound here, because loadPrinterSettings in onViewCreated fills
        // them.
        View view = inflater.inflate(R.layout.fragment_printer_setting, container, false);
        deviceNameView = (ItemEditTextView) view.findViewById(R.id.printer_setting_name);
        printCount1Check = (RadioButton) view.findViewById(R.id.printer_setting_count_1);
        printCount2Check = (RadioButton) view.findViewById(R.id.printer_setting_count_2);
        printCount3Check = (RadioButton) view.findViewById(R.id.printer_setting_count_3);
        printCount4Check = (RadioButton) view.findViewById(R.id.printer_setting_count_4);
        ticketStyleButton = (TextView) view.findViewById(R.id.printer_setting_ticket_style);
        ticketWidthButton = (TextView) view.findViewById(R.id.printer_setting_ticket_width);
        testPrintButton = (Button) view.findViewById(R.id.printer_setting_test_print);
        saveButton = (Button) view.findViewById(R.id.printer_setting_save);
        deleteDeviceView = view.findViewById(R.id.printer_setting_delete);

        deviceNameView.setHint(R.string.printer_setting_name);
        ticketStyleButton.setOnClickListener(this);
        ticketWidthButton.setOnClickListener(this);
        testPrintButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteDeviceView.setOnClickListener(this);
        // At this point selectedStyle is normally still null, so the style label shows an empty
        // name until the styles load.
        showTicketStyle();
        showTicketWidth();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadPrinterSettings runs before the fetch starts, so its values are in place by the time
        // onTicketStylesLoaded runs.
        loadPrinterSettings();
        loadTicketStyles();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the bound fields.
        if (v == ticketStyleButton) {
            chooseTicketStyle();
        } else if (v == ticketWidthButton) {
            chooseTicketWidth();
        } else if (v == testPrintButton) {
            onTestPrint();
        } else if (v == saveButton) {
            onSave();
        } else if (v == deleteDeviceView) {
            onDeleteDevice();
        }
    }

    /** The copies per order that is checked, 1 when none is. */
    protected int getPrintCount() {
        // The checks run from 4 down, so if more than one were checked the highest count wins.
        if (printCount4Check.isChecked()) {
            return 4;
        } else if (printCount3Check.isChecked()) {
            return 3;
        } else if (printCount2Check.isChecked()) {
            return 2;
        }
        return 1;
    }

    /**
     * Selects the style with this id; where no style has it, the shop's default style, else the
     * first one.
     */
    protected void selectStyleById(long styleId) {
        // Lookup falls back in three steps: the exact id, then the default style, then the first
        // style. For example, with ids 3 and 7 where 7 is the default, id 5 selects 7. An empty
        // list leaves selectedStyle null.
        TicketStyleEntity found = null;
        for (TicketStyleEntity style : ticketStyles) {
            if (style.id == styleId) {
                found = style;
                break;
            }
        }
        if (found == null) {
            for (TicketStyleEntity style : ticketStyles) {
                if (style.isDefaultStyle()) {
                    found = style;
                    break;
                }
            }
        }
        if (found == null && !ticketStyles.isEmpty()) {
            found = ticketStyles.get(0);
        }
        selectedStyle = found;
        showTicketStyle();
    }

    private void loadTicketStyles() {
        // The map step keeps only the response's list. bindLifecycleTransformer ties the
        // subscription to this fragment's lifecycle.
        TicketServiceImp.getInstance()
                .fetchTicketStyles()
                .compose(new RemoteTransformer<RemoteResponse<List<TicketStyleEntity>>>(getActivity()))
                .map(new Func1<RemoteResponse<List<TicketStyleEntity>>, List<TicketStyleEntity>>() {
                    @Override
                    public List<TicketStyleEntity> call(RemoteResponse<List<TicketStyleEntity>> response) {
                        return response.response;
                    }
                })
                .compose(this.<List<TicketStyleEntity>>bindLifecycleTransformer())
                .subscribe(new ToastSubscriber<List<TicketStyleEntity>>(getActivity()) {
                    @Override
                    public void onNext(List<TicketStyleEntity> list) {
                        // Clearing first means a repeated load replaces the styles instead of
                        // appending to them. A null list leaves the styles empty, yet the subclass
                        // is still notified.
                        ticketStyles.clear();
                        if (list != null) {
                            ticketStyles.addAll(list);
                        }
                        onTicketStylesLoaded();
                    }
                });
    }

    private void chooseTicketStyle() {
        // Before the styles load, or when there are none, the button does nothing.
        if (ticketStyles.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (TicketStyleEntity style : ticketStyles) {
            names.add(style.name);
        }
        ZanDialog.createListDialog(getContext())
                .addItems(names)
                .setSelectCallback(new ZanDialog.ListSelectCallback() {
                    @Override
                    public void onSelect(int selected, String label) {
                        // The names were built in ticketStyles order, so the dialog position
                        // indexes the list directly.
                        if (selected >= 0 && selected < ticketStyles.size()) {
                            selectedStyle = ticketStyles.get(selected);
                            showTicketStyle();
                            applyTicketStyle(selectedStyle);
                        }
                    }
                })
                .setCancelable(true)
                .build()
                .show();
    }

    private void chooseTicketWidth() {
        // The labels follow this array's order, so picking position 1 sets the width to 80.
        final int[] widths = {TICKET_WIDTH_58, TICKET_WIDTH_80};
        List<String> labels = new ArrayList<>();
        for (int width : widths) {
            labels.add(getString(R.string.printer_setting_width_mm, width));
        }
        ZanDialog.createListDialog(getContext())
                .addItems(labels)
                .setSelectCallback(new ZanDialog.ListSelectCallback() {
                    @Override
                    public void onSelect(int selected, String label) {
                        if (selected >= 0 && selected < widths.length) {
                            ticketWidth = widths[selected];
                            showTicketWidth();
                            setTicketWidth(ticketWidth);
                        }
                    }
                })
                .setCancelable(true)
                .build()
                .show();
    }

    private void showTicketStyle() {
        // The button is null before onCreateView, so a call from selectStyleById at that point
        // only changes the field.
        if (ticketStyleButton != null) {
            ticketStyleButton.setText(getString(R.string.printer_setting_ticket_style,
                    selectedStyle == null ? "" : selectedStyle.name));
        }
    }

    private void showTicketWidth() {
        if (ticketWidthButton != null) {
            // The label is rebuilt from the current ticketWidth, so it reflects whichever width
            // was picked or set last.
            ticketWidthButton.setText(getString(R.string.printer_setting_ticket_width, ticketWidth));
        }
    }
}
