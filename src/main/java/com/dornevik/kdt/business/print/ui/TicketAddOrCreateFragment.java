/*
 * Edits a ticket style, or creates one when no existing style with a positive id is passed in.
 * onCreate parses the style from the "ticket_style" argument JSON. onViewCreated wires the form,
 * then calls fillForm and then refreshGroupTitle, and the save menu item runs validateForm before
 * saveStyle. The group button offers all goods or a subset; choosing a subset opens a multi-choose
 * screen with request code 1, and onActivityResult parses its JSON result into selectedGroups.
 * allGoodsType and selectedGroups together hold the group choice, which saveStyle turns into
 * item_group_type and comma-joined item_group_ids.
 */
package com.dornevik.kdt.business.print.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.print.GoodsTagEntity;
import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.event.TicketChangedEvent;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.dornevik.kdt.business.print.service.remote.TicketServiceImp;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemCheckView;
import com.youzan.mobile.zui.item.ItemEditTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TicketAddOrCreateFragment extends BaseFragment {

    private ItemEditTextView nameInput;
    private ItemButtonView groupButton;
    private TextView deleteButton;
    private ItemCheckView fontSmallCheck;
    private ItemCheckView fontLargeCheck;
    /**
     * Style being edited, parsed in onCreate. It stays null in create mode.
     */
    private TicketStyleEntity ticketStyle;
    /**
     * Groups picked when only some goods print. onViewCreated and a choice of all goods reset it
     * to an empty list, and a picker result replaces it with parsed JSON.
     */
    private ArrayList<GoodsTagEntity> selectedGroups;
    /**
     * When true, every goods group prints and selectedGroups is not sent at save. It starts true,
     * so a new style defaults to all goods.
     */
    private boolean allGoodsType = true;

    /**
     * Checks the name first and stops there if it is empty. Only with a name present does it
     * require at least one group when all goods is not chosen. Each failure shows a toast and
     * returns false.
     */
    private boolean validateForm(){
        if(StringUtils.isEmpty(nameInput.getText())){
            ToastUtil.showToast(R.string.error_input_ticket_name);
            nameInput.requestInputFocus();
            return false;
        } else {
            /**
             * 类型不是全部商品 && 未选分组
             */
            if (!allGoodsType && (selectedGroups == null || selectedGroups.isEmpty())) {
                ToastUtil.showToast(R.string.please_select_tags);
                return false;
            }
            return true;
        }
    }

    /**
     * Joins group ids with commas and no spaces; for example, ids 12 and 7 give "12,7". A null or
     * empty list gives an empty string.
     */
    private String buildGroupIds(){
        StringBuilder sb = new StringBuilder();
        if(selectedGroups != null){
            for (GoodsTagEntity group : selectedGroups){
                if(sb.length() > 0){
                    sb.append(",");
                }
                sb.append(group.id);
            }
        }
        return sb.toString();
    }

    /**
     * Fills the form only for an existing style. A new style keeps the defaults set in
     * onViewCreated.
     */
    private void fillForm(){
        if(!isNewStyle()) {
            nameInput.setText(ticketStyle.name);
            // A fontStyle of 0 checks the large box, and any other value checks the small one.
            // This matches saveStyle, which sends 1 for small and 0 for large.
            if(ticketStyle.fontStyle == 0) {
                fontSmallCheck.setChecked(false);
                fontLargeCheck.setChecked(true);
            } else {
                fontSmallCheck.setChecked(true);
                fontLargeCheck.setChecked(false);
            }
            if(ticketStyle.isAllGoodsType()) {
                groupButton.setTitle(getActivity().getResources().getString(R.string.all_goods_group));
            }

            // Stored group entries are turned into GoodsTagEntity objects, so the picker and
            // buildGroupIds work from one list. When the stored list is null, the empty list set
            // in onViewCreated stays.
            allGoodsType = ticketStyle.isAllGoodsType();
            if(!allGoodsType && ticketStyle.printGoodsGroupList != null) {
                ArrayList<GoodsTagEntity> groups = new ArrayList<>();
                for (TicketStyleEntity.GroupDTO dto : ticketStyle.printGoodsGroupList){
                    groups.add(new GoodsTagEntity(dto));
                }
                selectedGroups = groups;
            }
        }
    }

    /**
     * A style counts as new when none was parsed or its id is 0 or less. This decides the title,
     * whether the delete button shows, and create versus update.
     */
    private boolean isNewStyle(){
        return ticketStyle == null || ticketStyle.id <= 0;
    }

    private void refreshGroupTitle() {
        // Skipped when the fragment is detached, because the title text comes from the activity.
        if(getActivity() == null) return;
        if(allGoodsType) {
            groupButton.setTitle(getActivity().getString(R.string.all_goods_group));
        } else if (selectedGroups != null && selectedGroups.size() > 0) {
            StringBuilder titleBuilder = new StringBuilder();
            for (GoodsTagEntity tag : selectedGroups) {
                if (titleBuilder.length() > 0) {
                    titleBuilder.append("、");
                } else {
                    titleBuilder.append(" ");
                }
                titleBuilder.append(tag.name);
            }
            groupButton.setTitle(titleBuilder.toString());
        }
    }

    private void saveStyle(){
        Map<String, String> kv = new HashMap<>();
        kv.put("ticket_style_name", nameInput.getText());
        // The font is sent as 1 for small and 0 for large. The group type is 0 for all goods and 1
        // for a subset, and only a subset sends item_group_ids.
        kv.put("ticket_style_font", String.valueOf(fontSmallCheck.isChecked() ? 1 : 0));
        kv.put("item_group_type", String.valueOf(allGoodsType ? 0 : 1));
        if(!allGoodsType){
            kv.put("item_group_ids", buildGroupIds());
        }

        if(isNewStyle()) {
            // Create returns the new style id, and only a positive id counts as success.
            TicketServiceImp.getInstance()
                    .createTicketStyle(kv)
                    .compose(new RemoteTransformer<RemoteResponse<Integer>>(getActivity()))
                    .map(new Func1<RemoteResponse<Integer>, Integer>() {
                        @Override
                        public Integer call(RemoteResponse<Integer> response) {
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
                    .subscribe(new ToastSubscriber<Integer>(getActivity()) {
                        @Override
                        public void onNext(Integer i) {
                            if(i > 0) {
                                ToastUtil.showToast(R.string.create_success);
                                RxBus.post(new TicketChangedEvent());
                                finishSelf();
                            }
                        }
                    });
        } else {
            // Update sends the same fields plus the existing style id.
            kv.put("id",String.valueOf(ticketStyle.id));

            TicketServiceImp.getInstance()
                    .updateTicketStyle(kv)
                    .compose(new RemoteTransformer<RemoteResponse<Boolean>>(getActivity()))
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
                    .subscribe(new ToastSubscriber<Boolean>(getActivity()) {
                        @Override
                        public void onNext(Boolean b) {
                            if(b) {
                                ToastUtil.showToast(R.string.save_ok);
                                RxBus.post(new TicketChangedEvent());
                                finishSelf();
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the group picker result with request code 1 and RESULT_OK. A cancelled pick
        // keeps the previous choice.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String ids = data.getStringExtra("selected_group_list");
            // An empty result keeps the old choice and asks the user to select groups.
            if(StringUtils.isEmpty(ids)) {
                ToastUtil.showToast(R.string.please_select_tags);
            } else {
                try {
                    // The extra is a JSON array parsed into GoodsTagEntity objects. allGoodsType
                    // changes only after a successful parse, so a parse error leaves the previous
                    // choice in place.
                    selectedGroups = (ArrayList<GoodsTagEntity>) JsonUtils.parseJsonString(ids,GoodsTagEntity.class);
                    allGoodsType = false;
                    refreshGroupTitle();
                } catch(Exception e) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Enables the save menu inflated in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The style arrives as JSON. A missing or unparsable value leaves ticketStyle null, so
            // the screen runs in create mode.
            String arg = getArguments().getString("ticket_style");
            if(StringUtils.isNotEmpty(arg)) {
                try {
                    ticketStyle = JsonUtils.fromJson2(arg,TicketStyleEntity.class);
                } catch (Exception e){
                }
            }
        }
        getActivity().setTitle(isNewStyle() ? R.string.create_ticket_style : R.string.edit_ticket_style);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_ticket_edit, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save click is consumed only when the form is valid. An invalid form falls through to
        // the default handling after validateForm has shown its toast.
        if(item.getItemId() == R.id.actionbar_save) {
            if (validateForm()){
                saveStyle();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameInput = (ItemEditTextView) view.findViewById(R.id.name);
        groupButton = (ItemButtonView) view.findViewById(R.id.btn_to_select_print_group);
        deleteButton = (TextView) view.findViewById(R.id.delete_style);
        fontSmallCheck = (ItemCheckView) view.findViewById(R.id.print_font_small);
        fontLargeCheck = (ItemCheckView) view.findViewById(R.id.print_font_large);

        // Set before fillForm so the group list is not null on a fresh view. fillForm may replace
        // it with the stored groups.
        selectedGroups = new ArrayList<>();

        // Small font is the default, and the two click listeners keep the checks mutually
        // exclusive.
        fontSmallCheck.setChecked(true);
        fontLargeCheck.setChecked(false);
        fontLargeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontLargeCheck.setChecked(true);
                fontSmallCheck.setChecked(false);
            }
        });
        fontSmallCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontSmallCheck.setChecked(true);
                fontLargeCheck.setChecked(false);
            }
        });

        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<String> buttons = new ArrayList<>();
                buttons.add(getResources().getString(R.string.all_goods_group));
                buttons.add(getResources().getString(R.string.part_goods_group));

                ZanDialog.createListDialog(getContext())
                        .addItems(buttons)
                        .setSelectCallback(new ZanDialog.ListSelectCallback() {
                               @Override
                               public void onSelect(int selected, String label) {
                                   // Index 1 is the subset entry. The current selection is passed
                                   // as JSON under selected_list, and the result comes back to
                                   // onActivityResult with request code 1. allGoodsType changes
                                   // only after that result arrives.
                                   if(selected == 1) {
                                       Bundle extras = new Bundle();
                                       if(selectedGroups != null){
                                           extras.putString("selected_list",JsonUtils.toJson2(selectedGroups));
                                       }
                                       ZanRouterUri mBwsRouterUri = ZanRouterUri.withScheme("wsc").authority("group").path("/multichoose");
                                       ZanURLRouter.from(getContext())
                                               .setAction(Intent.ACTION_CHOOSER)
                                               .putExtras(extras)
                                               .setRequestCode(1)
                                               .setUri(mBwsRouterUri.build()).navigate();
                                   } else if(selected == 0) {
                                       // Index 0 clears any subset and switches to all goods at
                                       // once. Nothing reaches the server until save.
                                       selectedGroups = new ArrayList<>();
                                       allGoodsType = true;
                                       refreshGroupTitle();
                                   }
                               }
                           }
                        )
                        .setCancelable(true)
                        .build();

            }
        });

        // Only an existing style can be deleted.
        deleteButton.setVisibility(isNewStyle() ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZanDialog.createActionDialog(getContext())
                        .setMessageRes(R.string.msg_delete_style_ticket)
                        .setPositiveTextRes(R.string.confirm)
                        .setNegativeTextRes(R.string.cancel)
                        .setPositiveCallback(new ZanDialog.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // Runs only after confirmation. It uses the ticketStyle parsed in
                                // onCreate, which exists whenever the button is visible.
                                deleteTicketStyle(ticketStyle);
                            }
                        })
                        .setCancelable(true)
                        .build();
            }
        });

        fillForm();
        refreshGroupTitle();
    }

    /**
     * Deletes by style id with the same progress handling as save. A true result posts
     * TicketChangedEvent and closes the screen; a false one leaves it open.
     */
    private void deleteTicketStyle(TicketStyleEntity style) {
        TicketServiceImp.getInstance()
                .deleteTicketStyle(style.id)
                .compose(new RemoteTransformer<RemoteResponse<Boolean>>(getActivity()))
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
                .subscribe(new ToastSubscriber<Boolean>(getActivity()) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            ToastUtil.showToast(R.string.delete_success);
                            RxBus.post(new TicketChangedEvent());
                            finishSelf();
                        }
                    }
                });

    }
}
