package cn.zenvavan.pos.action.huashi;

import android.os.AsyncTask;

import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Sends the pending reversal of the HuaShi channel, and once more if the first attempt fails. params: HuaShi. The result is null when no reversal was pending, code "++" when it went through, else the
 * host's answer.
 */
public class AsyncTaskPosChongZhengTwice extends AsyncTask<Object, String, RespCode> {

    public interface OnChongZhengResult {
        void onResult(RespCode respCode);
    }

    private final OnChongZhengResult onChongZhengResult;

    public AsyncTaskPosChongZhengTwice(OnChongZhengResult onChongZhengResult) {
        this.onChongZhengResult = onChongZhengResult;
    }

    @Override
    protected RespCode doInBackground(Object... params) {
        HuaShi huaShi = (HuaShi) params[0];
        try {
            RespCode r;
            try {
                r = huaShi.autoChongZhengOnce();
            } catch (Exception e) {
                e.printStackTrace();
                r = new RespCode("FF", e.getMessage());
            }
            if (r != null && !"++".equals(r.getCode())) {
                r = huaShi.autoChongZhengOnce();
            }
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            return new RespCode("FF", e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(RespCode respCode) {
        onChongZhengResult.onResult(respCode);
    }
}
