/*
 * Lets the user pick a deposit count from 1 to 10 with plus and minus buttons, showing 500 times
 * the count as the amount, and toggle between two payment icons. The count lives only in the text
 * of tv_num and is parsed on each tap. Reaching either bound detaches that button's listener and
 * swaps in its disabled icon, and a tap on the opposite button reattaches it.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

/**
 * <p>
 * Description: [充值保证金页面]<br/>
 */
public class RechargeDepositActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_money_deposit;
    private ImageView iv_jian;
    private ImageView iv_jia;
    private TextView tv_num;
    /**
     * Text of tv_num as read on the latest tap; the switch cases parse it into the old count.
     */
    private String num="";
    private ImageView iv_weixin1;
    private ImageView iv_zhifubao1;
    private CardView card_commit1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recharge_deposit);
        updateTitle();
        initView();
    }

    private void initView() {
        tv_money_deposit = (TextView) findViewById(R.id.tv_money_deposit);
        iv_jian = (ImageView) findViewById(R.id.iv_jian);
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        iv_weixin1 = (ImageView) findViewById(R.id.iv_weixin1);
        iv_zhifubao1 = (ImageView) findViewById(R.id.iv_zhifubao1);
        card_commit1 = (CardView) findViewById(R.id.card_commit1);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // iv_jian gets no listener here, so minus stays inert until the first plus tap attaches
        // it.
        iv_jia.setOnClickListener(this);
        iv_weixin1.setOnClickListener(this);
        iv_zhifubao1.setOnClickListener(this);
        card_commit1.setOnClickListener(this);
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        this.titleBar.setBackName("充值担保金");
        this.titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回
            case R.id.RelativeLayoutBack:
                this.finish();
                break;
            case R.id.iv_jia://加
                // Re-enables minus, since after this tap the count is above its lower bound.
                iv_jian.setOnClickListener(this);
                num = tv_num.getText().toString();
                int num1= Integer.parseInt(num);
                int sum1 =num1+1;
                // Stepping to 10 detaches plus and shows its disabled icon; e.g. text 9 gives sum1
                // 10, new text 10 and amount ¥ 5000.
                if(sum1==10){
                    iv_jia.setOnClickListener(null);
                    iv_jia.setImageResource(R.drawable.jia1_icon_cz);
                }
                sum1 =num1+1;
                tv_num.setText(1+num1+"");
                tv_money_deposit.setText("¥ "+500*sum1);
                // Leaving 1 (old count 1) switches minus to its enabled icon.
                if(Integer.parseInt(num)==1){
                    iv_jian.setImageResource(R.drawable.jian2_icon_cz);
                }
                break;
            case R.id.iv_jian://减
                iv_jia.setOnClickListener(this);
                num = tv_num.getText().toString();
                int num2= Integer.parseInt(num);
                int sum2 =num2-1;
                // Stepping down to 1 disables minus; e.g. text 2 gives new text 1 and amount ¥
                // 500.
                if(sum2==1){
                    iv_jian.setOnClickListener(null);
                    iv_jian.setImageResource(R.drawable.jian1_icon_cz);
                }
                sum2 =num2-1;
                tv_num.setText(num2-1+"");
                tv_money_deposit.setText("¥ "+500*sum2);
                // Leaving 10 (old count 10) switches plus back to its enabled icon.
                if(Integer.parseInt(num)==10){
                    iv_jia.setImageResource(R.drawable.jia2_icon_cz);
                }
                break;
            case R.id.iv_weixin1://微信
                // The payment choice is only reflected in the two icons; no field records it.
                iv_zhifubao1.setImageResource(R.drawable.weixuan_icon_cz);
                iv_weixin1.setImageResource(R.drawable.gouxuan_icon_cz);
                break;
            case R.id.iv_zhifubao1://支付宝
                iv_zhifubao1.setImageResource(R.drawable.gouxuan_icon_cz);
                iv_weixin1.setImageResource(R.drawable.weixuan_icon_cz);
                break;
        }
    }

}
