/*
 * Shows the details of one paid fee in the custom dialog layout's text views, taking them from the
 * FeesModel that the opening intent carries under the key "feesModel".
 */
package com.mobile.schoolfeessystem.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.model.FeesModel;

public class PrintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog);
        // Needs a serialized FeesModel under this key. Each field then fills one text view, and
        // the amount is prefixed with the rupee sign and a space, so an amount of 300 shows as "₹
        // 300".
        FeesModel feesModel = (FeesModel) getIntent().getSerializableExtra("feesModel");
        ((TextView) findViewById(R.id.tv_fees_type)).setText(feesModel.getBucketName());
        ((TextView) findViewById(R.id.tv_studentNamee)).setText(feesModel.getName());
        ((TextView) findViewById(R.id.tv_studentclass)).setText(feesModel.getClassNo());
        ((TextView) findViewById(R.id.tv_amount)).setText("₹ " + feesModel.getAm());
        ((TextView) findViewById(R.id.tv_date)).setText(feesModel.getCreateData());
        ((TextView) findViewById(R.id.tv_bankrrn)).setText(feesModel.getBankRRN());
        ((TextView) findViewById(R.id.tv_txid)).setText(feesModel.getRefId());
        ((TextView) findViewById(R.id.tv_from)).setText(feesModel.getPayerVPA());
    }
}
