/*
 * Collects a real name and an account typed twice, checks them, stores them locally and submits
 * them as a withdrawal request. initData finds the views and restores the last saved entries from
 * HDDataStorage. Both the withdraw button and the keyboard Done action lead to checkoutData.
 * checkoutData needs the DealResultPoJo from the launching intent, whose payWay, drawMoneyId and
 * timeStamp are sent through requestSubmitPay with the saved AliPayPoJo. A 200 response opens
 * HDDrawPlanDealActivity with the PayResultPoJo and closes this screen; any other code shows the
 * server message in HDHintDialogFragment.
 */
package com.yd.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDHintDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.AliPayPoJo;
import com.yd.activity.pojo.deal.DealResultPoJo;
import com.yd.activity.pojo.deal.PayResultPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.util.image.ImageUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class HDAliPayDealActivity extends HDBaseCustomActivity implements TextView.OnEditorActionListener, ShowTabBarListener {

    private EditText nameEditText; // 真实姓名
    private EditText accountEditText; // 账号
    private EditText account1EditText; // 确认账号

    @Override
    protected void initData() {
        nameEditText = (EditText) findViewById(R.id.name_et);
        accountEditText = (EditText) findViewById(R.id.account_et);
        account1EditText = (EditText) findViewById(R.id.account1_et);
        // Only the confirmation field gets the editor listener, so pressing Done there runs the
        // same checks as the withdraw button.
        account1EditText.setOnEditorActionListener(this);

        ImageView alipayIconIv = (ImageView) findViewById(R.id.alipay_icon_iv);
        Bitmap alipayIcon = getAliPayIcon();
        // An icon is set only when a bitmap could be built; otherwise the image view keeps
        // whatever the layout gives it.
        if (alipayIcon != null) {
            alipayIconIv.setImageBitmap(alipayIcon);
        }

        ImageView appIconIv = (ImageView) findViewById(R.id.app_icon_iv);
        Bitmap appIcon = getBitmap();
        if (appIcon != null) {
            appIconIv.setImageBitmap(appIcon);
        }

        getAliPayIcon();

        findViewById(R.id.draw_money).setOnClickListener(onClickListener());

        // Must run after the three fields are found, because loadEditData writes into them.
        loadEditData();
    }

    private View.OnClickListener onClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutData();
            }
        };
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure, showing a toast and
     * focusing that field with the soft keyboard. Empty fields are checked before whitespace-only
     * ones, and a whitespace-only field is also cleared; for example a name of three spaces passes
     * the first check, fails name.trim() and is emptied. Only when every check passes are the
     * inputs saved and submitted.
     */
    private void checkoutData() {
        WeakReference<Context> context = new WeakReference<>(mContext);
        // The deal data is read from the launching intent on every call, but it is used only on
        // the submit branch.
        WeakReference<DealResultPoJo> dealResultPoJo = new WeakReference<>((DealResultPoJo) getIntent().getSerializableExtra("PQdP4n3VWK?@Ys"));

        WeakReference<EditText> nameEt = new WeakReference<>(nameEditText);
        WeakReference<EditText> accountEt = new WeakReference<>(accountEditText);
        WeakReference<EditText> account1Et = new WeakReference<>(account1EditText);

        String name = nameEt.get().getText().toString();
        String account = accountEt.get().getText().toString();
        String account1 = account1Et.get().getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context.get(),"请输入真实姓名", Toast.LENGTH_SHORT).show();
            showInput(nameEt.get());
        } else if (TextUtils.isEmpty(account)) {
            Toast.makeText(context.get(),"请输入账号", Toast.LENGTH_SHORT).show();
            showInput(accountEt.get());
        } else if (TextUtils.isEmpty(account1)) {
            Toast.makeText(context.get(),"请输入确认账号", Toast.LENGTH_SHORT).show();
            showInput(account1Et.get());
        }  else if (TextUtils.isEmpty(name.trim())) {
            Toast.makeText(context.get(),"请检查真实姓名", Toast.LENGTH_SHORT).show();
            nameEt.get().setText("");
            showInput(nameEt.get());
        } else if (TextUtils.isEmpty(account.trim())) {
            Toast.makeText(context.get(),"请检查账号", Toast.LENGTH_SHORT).show();
            accountEt.get().setText("");
            showInput(accountEt.get());
        } else if (TextUtils.isEmpty(account1.trim())) {
            Toast.makeText(context.get(),"请检查确认账号", Toast.LENGTH_SHORT).show();
            account1Et.get().setText("");
            showInput(account1Et.get());
        } else if (!account.equals(account1)) {
            Toast.makeText(context.get(),"账号不一致, 请确认", Toast.LENGTH_SHORT).show();
            account1Et.get().setText("");
            showInput(account1Et.get());
        } else {
            // The inputs are trimmed and stored before the request, so loadEditData restores them
            // even if the request fails.
            AliPayPoJo aliPayPoJo = saveData();
            requestSubmitPay(dealResultPoJo.get().payWay, dealResultPoJo.get().drawMoneyId,
                    aliPayPoJo, dealResultPoJo.get().timeStamp);
        }
    }

    /**
     * Shows the progress indicator and hands the request to HDHttpDataStorage; the success
     * callback and the error callback both hide it again.
     */
    private void requestSubmitPay(int payWay, String drawMoneyId, AliPayPoJo aliPayPoJo, long time) {
        showProgressBar(true);
        new HDHttpDataStorage().requestSubmitPay(payWay, drawMoneyId, aliPayPoJo, time, new HDHttpDataStorage.OnHttpDataListener<PayResultPoJo>() {
            @Override
            public void result(PayResultPoJo payResultPoJo) {
                // Only code 200 counts as success.
                if (payResultPoJo.code == 200) {
                    WeakReference<HDAliPayDealActivity> activity = new WeakReference<>(HDAliPayDealActivity.this);
                    Intent intent = new Intent(activity.get(), HDDrawPlanDealActivity.class);
                    intent.putExtra("dbw9+gvYU3uP@N", payResultPoJo);
                    startActivity(intent);
                    // Closes this screen after the result screen starts; through the override
                    // below, this also saves the inputs again.
                    onBackPressed();
                } else {
                    // Any other code keeps the user on this screen and passes the server's msg to
                    // the dialog as the tip of an EventSuccessPoJo inside a Bundle.
                    String msg = payResultPoJo.msg;

                    Bundle bundle = new Bundle();

                    EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                    eventSuccessPoJo.tip = msg;

                    WeakReference<HDAliPayDealActivity> activity = new WeakReference<>((HDAliPayDealActivity) mActivity);
                    HDHintDialogFragment hdHintDialogFragment = new HDHintDialogFragment();

                    bundle.putSerializable("LJc&mJ$QKCJB89", (Serializable) eventSuccessPoJo);

                    hdHintDialogFragment.showDialog(activity.get().getSupportFragmentManager(), bundle);
                }
                hideProgressBar();
            }

            @Override
            public void error(Exception e) {
                // A failed request only shows a retry toast; the entered text stays in the fields.
                hideProgressBar();
                Toast.makeText(HDAliPayDealActivity.this, "提交失败, 请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Restores the fields from the AliPayPoJo stored by saveData and puts each cursor at the end
     * of its text. If nothing has been stored, the fields are left unchanged.
     */
    private void loadEditData() {
        AliPayPoJo aliPayPoJo = HDDataStorage.getInstance().getAliPay();
        if (aliPayPoJo != null) {
            String name = aliPayPoJo.username;
            String phone = aliPayPoJo.accountFill;
            String phone1 = aliPayPoJo.accountFill1;
            nameEditText.setText(name);
            accountEditText.setText(phone);
            account1EditText.setText(phone1);

            nameEditText.setSelection(name.length());
            accountEditText.setSelection(phone.length());
            account1EditText.setSelection(phone1.length());
        }
    }

    /**
     * 获取当前app的图标
     */
    public synchronized Bitmap getBitmap() {
        // Builds a bitmap of this app's own icon through the package manager and ImageUtils;
        // returns null if the package lookup fails.
        Bitmap bitmap = null;
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            Drawable d = packageManager.getApplicationIcon(applicationInfo);
            bitmap = ImageUtils.drawableToBitmap(d);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bitmap;
    }

    /**
     * 获取支付宝的图标
     */
    public Bitmap getAliPayIcon() {
        // Converts the looked-up application icon with ImageUtils; when the package is not found,
        // it prints the stack trace and returns null.
        PackageManager  pm = getPackageManager();
        ApplicationInfo ai = null;
        try {
            String packageName = "";
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Drawable       d   = pm.getApplicationIcon(ai);
            return ImageUtils.drawableToBitmap(d);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout left, LinearLayout middle, LinearLayout right) {
        // Puts a back arrow on the left and the screen title in black in the middle; the right
        // slot stays empty.
        HDBaseTopBarView.backImageView(this, left).setImageResource(R.drawable.base_back_unenabled);
        HDBaseTopBarView.contentTextView(this, "支付宝提现", middle).setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public int getTopBarColor() {
        return R.color.white;
    }

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_alipay_draw_money;
    }

    public void showInput(EditText editText) {
        // Focus is taken first so that the soft keyboard opens for this field.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private AliPayPoJo saveData() {
        // Trims all three inputs, stores them as one AliPayPoJo in HDDataStorage and returns the
        // same object for submission.
        String name = nameEditText.getText().toString().trim();
        String phone = accountEditText.getText().toString().trim();
        String account1 = account1EditText.getText().toString().trim();

        AliPayPoJo aliPayPoJo = new AliPayPoJo(name, phone, account1);
        HDDataStorage.getInstance().putAliPay(aliPayPoJo);

        return aliPayPoJo;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back always saves the current entries, so the form is filled in again next
        // time.
        saveData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done runs the same checks as the button; both branches return false.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            checkoutData();
            return false;
        }
        return false;
    }
}
