package unnamed;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.common.MyApplication;

import faceart.photo.editor.pro.face.camera.R;

import java.text.DecimalFormat;

public class SubscriptionPrices {
    private com.android.billingclient.api.UezqypF billingDetails;
    private Resources resources;
    private String yearTitle;
    private String yearSubtitle;
    private String yearPrice;
    private String monthTitle;
    private String monthSubtitle;
    private String monthPrice;

    public SubscriptionPrices(@NonNull com.android.billingclient.api.UezqypF details) {
        this.billingDetails = details;
        this.resources = MyApplication.getInstance().getResources();
        this.buildLabels();
    }

    private void buildLabels() {
        DecimalFormat formatter = new DecimalFormat("#.00");
        long price = this.billingDetails.YUGgvuB();
        String currency = this.billingDetails.CArCBAk();
        // price is given in micro units
        float yearValue = (float)price / 1000000.0F;
        String yearPrice = currency + " " + formatter.format(yearValue);
        String monthValue = this.billingDetails.CArCBAk() + " " + formatter.format(yearValue / 12.0F);
        this.yearPrice = this.resources.getString(R.string.subscribe_year_price, yearPrice);
        this.yearTitle = this.resources.getString(R.string.subscribe_year_title);
        this.yearSubtitle = this.resources.getString(R.string.subscribe_year_title2, monthValue);
        String monthPrice = this.billingDetails.CArCBAk() + " " + formatter.format((double)yearValue);
        this.monthPrice = this.resources.getString(R.string.subscribe_month_price, monthPrice);
        this.monthTitle = this.resources.getString(R.string.subscribe_month_title);
        this.monthSubtitle = this.resources.getString(R.string.subscribe_month_title2, monthPrice);
    }

    public String getMonthTitle() {
        return this.monthTitle;
    }

    public String getMonthSubtitle() {
        return this.monthSubtitle;
    }

    public String getMonthPrice() {
        return this.monthPrice;
    }

    public String getYearTitle() {
        return this.yearTitle;
    }

    public String getYearSubtitle() {
        return this.yearSubtitle;
    }

    public String getYearPrice() {
        return this.yearPrice;
    }
}
