/*
 * Lets the user pick the IM socket endpoint from a fixed two-entry list and saves the choice to
 * ImSocketPref. onCreate shows the currently stored host, port and protocol version, then turns
 * each entry into a one-line label with toString and fills the ListView with the labels in list
 * order. A tap looks up the same static list by position, stores that host and port, and closes
 * the screen; the protocol version is not changed here.
 */
package com.dornevik.kdt.business.customer.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.im.ImSocketPref;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SocketConfigActivity extends BackableActivity implements AdapterView.OnItemClickListener {
    /**
     * Row positions index straight into this list, so the adapter order and this list's order must
     * match.
     */
    private static List<SocketConfigModel> configs;

    static {
        configs = new ArrayList<>(2);
        configs.add(new SocketConfigModel("线上", "im.example", 7071));
        configs.add(new SocketConfigModel("预发", "10.10.127.76", 7070));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_socket_config);
        setTitle(R.string.socket_config);

        TextView currentConfigText = (TextView) ViewUtils.findActivityView(this, R.id.current_im_config);
        currentConfigText.setText(ImSocketPref.getSocketIp() + ":" + ImSocketPref.getSocketPort() +
        "\nversion: " + ImSocketPref.getProtocolVersion());

        final ListView listView = (ListView) ViewUtils.findActivityView(this, android.R.id.list);

        listView.setOnItemClickListener(this);

        // Observable.from emits the entries synchronously here, so the adapter is set before
        // onCreate returns; toList collects all labels into one list.
        Observable.from(configs)
                .map(new Func1<SocketConfigModel, String>() {
                            @Override
                            public String call(SocketConfigModel config) {
                                return config.toString();
                            }
                        }
                )
                .toList()
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        listView.setAdapter(new ArrayAdapter<>(SocketConfigActivity.this, android.R.layout.simple_list_item_1, strings));
                        // Moves the selection to the second entry, index 1, whichever endpoint is
                        // currently saved.
                        listView.setSelection(1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    @AutoTrackInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoTrackHelper.trackListView(parent, view, position);
        // position comes from the adapter built from configs, so it is a valid index into the same
        // list.
        SocketConfigModel model = configs.get(position);
        ImSocketPref.setSocketIp(model.host);
        ImSocketPref.setSocketPort(model.port);
        finish();
    }

    private static final class SocketConfigModel {
        private String name;
        private String host;
        private int port;

        SocketConfigModel(String name, String host, int port) {
            this.name = name;
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            // Row label: the name, then host:port in parentheses.
            return name + " (" + host + ":" + port + ")";
        }
    }
}
