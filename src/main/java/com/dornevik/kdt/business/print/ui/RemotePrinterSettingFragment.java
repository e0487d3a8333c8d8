/*
 * Runs the settings screen for a remote printer, built on the shared printer settings fragment it
 * extends. onCreate reads the printer from the arguments and closes the screen when there is none.
 * The overridden hooks fill the form and preselect a ticket style from that printer. Save, test
 * print and delete each call RemotePrinterServiceImp through an RxJava chain that unwraps the
 * response body, shows progress while it runs and hides it on completion or error. A successful
 * save or delete posts a PrinterChangedEvent on RxBus and closes the screen.
 */
package com.dornevik.kdt.business.print.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.event.PrinterChangedEvent;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.dornevik.kdt.business.print.service.remote.RemotePrinterServiceImp;
import com.dornevik.kdt.business.print.utils.PrinterUtil;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class RemotePrinterSettingFragment extends AbsPrinterSettingFragment {

    /**
     * Printer being edited or bound, read from the arguments in onCreate. An id of zero or less
     * marks a printer not yet saved on the server. That switches onSave from update to create and
     * hides the delete row.
     */
    private RemotePrinterEntity printer;


    @Override
    protected void onDeleteDevice() {

        // Asks for confirmation first. The server delete runs only from the positive callback, so
        // dismissing the dialog leaves the printer in place.
        ZanDialog.createActionDialog(getContext())
                .setMessageRes(com.dornevik.kdt.business.print.R.string.device_delete_confirm)
                .setPositiveTextRes(com.dornevik.kdt.business.print.R.string.delete)
                .setPositiveCallback(new ZanDialog.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        // Deletes by server id. RemoteTransformer wraps the raw response, and map
                        // passes on only its boolean body.
                        RemotePrinterServiceImp.getInstance()
                                .deletePrinter(printer.getId())
                                .compose(new RemoteTransformer<RemoteResponse<Boolean>>(getContext()))
                                .map(new Func1<RemoteResponse<Boolean>, Boolean>() {
                                    @Override
                                    public Boolean call(RemoteResponse<Boolean> response) {
                                        return response.response;
                                    }
                                })
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        // Progress appears when the chain is subscribed. It is
                                        // hidden by either doOnCompleted or doOnError, so it
                                        // clears whether the request succeeds or fails.
                                        showProgress();
                                    }
                                })
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        hideProgress();
                                    }
                                })
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideProgress();
                                    }
                                })
                                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // A false body leaves the screen open and shows nothing
                                        // here.
                                        if (aBoolean){
                                            ToastUtil.showToastWithContext(getContext(),com.dornevik.kdt.business.print.R.string.delete_success);
                                            // Tells RxBus subscribers that the printer set changed
                                            // before the screen closes.
                                            RxBus.post(new PrinterChangedEvent());
                                            finishSelf();
                                        }
                                    }
                                });
                    }
                })
                .setNegativeTextRes(com.dornevik.kdt.business.print.R.string.not_delete)
                .setCancelable(true)
                .build();

    }

    @Override
    protected void onTicketStylesLoaded() {
        // Preselects the printer's stored style. Without a printer, style id 0 is selected.
        if(printer != null){
            selectStyleById(printer.ticketStyleId);
        } else {
            selectStyleById(0);
        }
    }

    /**
     * Picking a style changes nothing on screen here. The style is sent only by id, at save or
     * test time.
     */
    @Override
    protected void applyTicketStyle(TicketStyleEntity style) {
        // do nothing
    }

    /**
     * Width cannot be changed for remote printers. loadPrinterSettings hides the width button, and
     * every request in this class sends the fixed "58" value.
     */
    @Override
    protected void setTicketWidth(int width) {
        // do nothing
    }

    @Override
    protected void onTestPrint(){
        // Without a printer the test print does nothing.
        if(printer != null) {
            // Uses the style currently picked on screen and falls back to the printer's stored
            // style. For example, with no selection and ticketStyleId 3, the test ticket uses
            // style 3.
            long styleId = selectedStyle == null ? printer.ticketStyleId : selectedStyle.id;
            // Sends the brand, device number and key taken straight from the printer, plus the
            // chosen copy count. No server id is needed, so an unsaved printer can also print a
            // test ticket.
            RemotePrinterServiceImp.getInstance().printTestTicket(
                    styleId,printer.printerBrand,getPrintCount(),"58",printer.deviceNo,printer.deviceKey)
                    .compose(new RemoteTransformer<RemoteResponse<Boolean>>(getActivity()))
                    .map(new Func1<RemoteResponse<Boolean>, Boolean>() {
                        @Override
                        public Boolean call(RemoteResponse<Boolean> response) {
                            return response.response;
                        }
                    })
                    .subscribe(new ToastSubscriber<Boolean>(getActivity()){
                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Success only shows a toast. The screen stays open so more tests can
                            // be run.
                            if (aBoolean) {
                                ToastUtil.showToast(R.string.op_success);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onSave() {
        // An empty name blocks saving. An alert that cannot be cancelled is shown, and focus moves
        // to the name field.
        if(TextUtils.isEmpty(deviceNameView.getText())){
            ZanDialog.createAlertDialog(getContext())
                    .setMessage(getString(R.string.device_name_empty_hint))
                    .setPositiveText(getString(R.string.know))
                    .setCancelable(false)
                    .build();
            deviceNameView.requestInputFocus();
        } else {
            // A positive id means the printer already exists on the server, so its settings are
            // updated. Otherwise a new binding is created from the device number and key.
            if (printer.id > 0) {
                /**
                 * 更新打印机设置
                 */
                int printTimes = getPrintCount();
                // The update sends the id plus the editable fields. Brand, device number and key
                // are not sent again.
                Map<String, String> kv = new HashMap<>();
                kv.put("id", String.valueOf(printer.getId()));
                kv.put("printer_name", deviceNameView.getText());
                kv.put("print_times", String.valueOf(printTimes));
                kv.put("paper_width", "58");
                // When no style is selected, ticket_style_id is left out of the request.
                if(selectedStyle != null) {
                    kv.put("ticket_style_id", String.valueOf(selectedStyle.id));
                }
                // Same chain as delete: the body is unwrapped, and progress is shown on subscribe
                // and hidden on completion or error.
                RemotePrinterServiceImp.getInstance().updatePrinter(kv)
                        .compose(new RemoteTransformer<RemoteResponse<Boolean>>(getContext()))
                        .map(new Func1<RemoteResponse<Boolean>, Boolean>() {
                            @Override
                            public Boolean call(RemoteResponse<Boolean> response) {
                                return response.response;
                            }
                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                showProgress();
                            }
                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                hideProgress();
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgress();
                            }
                        })
                        .subscribe(new ToastSubscriber<Boolean>(getContext()){
                            @Override
                            public void onNext(Boolean aBoolean) {
                                // Only a true body counts as a saved update. A false body keeps
                                // the screen open without a message.
                                if (aBoolean) {
                                    ToastUtil.showToastWithContext(getContext(),com.dornevik.kdt.business.print.R.string.save_ok);
                                    RxBus.post(new PrinterChangedEvent());
                                    finishSelf();
                                }
                            }
                        });
            } else {
                /**
                 * 创建打印机绑定
                 */
                Map<String, String> kv = new HashMap<>();
                // Creating a binding sends the device identity (brand, number and key) together
                // with the name, copy count and fixed width.
                kv.put("printer_brand", printer.printerBrand);
                kv.put("printer_name", deviceNameView.getText());
                kv.put("device_no", printer.deviceNo);
                kv.put("device_key", printer.deviceKey);
                kv.put("print_times", String.valueOf(getPrintCount()));
                kv.put("paper_width", "58");
                if(selectedStyle != null) {
                    kv.put("ticket_style_id", String.valueOf(selectedStyle.id));
                }
                // Create returns an Integer body, which map passes on as the new printer id.
                RemotePrinterServiceImp.getInstance()
                        .createPrinter(kv)
                        .compose(new RemoteTransformer<RemoteResponse<Integer>>(getContext()))
                        .map(new Func1<RemoteResponse<Integer>, Integer>() {
                            @Override
                            public Integer call(RemoteResponse<Integer> response) {
                                return response.response;
                            }
                        }).doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                showProgress();
                            }
                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                hideProgress();
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgress();
                            }
                        })
                        .subscribe(new ToastSubscriber<Integer>(getContext()) {
                            @Override
                            public void onNext(Integer printerId) {
                                ToastUtil.showToastWithContext(getContext(),com.dornevik.kdt.business.print.R.string.add_printer_success);
                                // PrinterUtil.onPrinterAdded runs only on create, never on update.
                                PrinterUtil.onPrinterAdded();
                                RxBus.post(new PrinterChangedEvent());
                                finishSelf();
                            }
                        });
            }
        }
    }

    @Override
    protected void loadPrinterSettings() {
        deviceNameView.setText(printer.deviceName);
        // Checks the box that matches printTimes from 1 to 4. Any other value leaves all four
        // unchecked.
        printCount1Check.setChecked(printer.printTimes == 1);
        printCount2Check.setChecked(printer.printTimes == 2);
        printCount3Check.setChecked(printer.printTimes == 3);
        printCount4Check.setChecked(printer.printTimes == 4);

        // A printer with an id of zero or less has nothing on the server to delete, so the delete
        // row is hidden.
        if(printer.getId() <= 0) {
            deleteDeviceView.setVisibility(View.GONE);
        }

        ticketWidthButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // The printer arrives serialized under EXTRA_PRINTER_INFO.
        if (getArguments() != null) {
            printer = (RemotePrinterEntity)getArguments().getSerializable("EXTRA_PRINTER_INFO");
        }
        // Missing arguments or a missing entry close the screen at once. The rest of the class
        // reads printer without checking for null.
        if(printer == null){
            finishSelf();
        }
    }
}
