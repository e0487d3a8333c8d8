/*
 * Abstract base activity that, every time it resumes, calls a_2.a with the application context and
 * prints, then swallows, each of the four exception types caught here, so a failure in that call
 * never stops the resume.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;

import com.landicorp.android.eptapi.a_2;
import com.landicorp.android.eptapi.d.c_2;
import com.landicorp.android.eptapi.d.e_2;
import com.landicorp.android.eptapi.d.f;

public abstract class BaseActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        try {
            a_2.a(getApplicationContext());
        } catch (c_2 e) {
            e.printStackTrace();
        } catch (e_2 e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.a_2 e) {
            e.printStackTrace();
        } catch (f e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
