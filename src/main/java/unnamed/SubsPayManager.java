/*
 * Keeps one shared subscription billing coordinator that starts a PurchaseQuery, looks up month
 * and year product details, launches purchases and passes every outcome to registered
 * BillingCallback listeners. Built-in month and year details are parsed from fixed JSON at
 * construction, so the getters have something to return before the store answers. When setup
 * completes, it checks subscription support, queries the default IDs plus any AB-test IDs, marks
 * the manager initialized and only then registers for AB changes, each of which repeats the query.
 * A launched purchase remembers its product ID, and the later history response is matched against
 * it before tracking, verification and listener notification happen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.RPizPgw;
import com.android.billingclient.api.SkuDetails;
import com.common.EventReporter;
import com.common.MyApplication;
import com.caltazo.subs.ab.bean.SubAbBean;
import com.utils.sdk.PrefsHelper;
import com.utils.sdk.SdkLog;

import faceart.photo.editor.pro.face.camera.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * The overridden callbacks below are how PurchaseQuery, the SKU query and the resource manager
 * report back; this class never calls them itself.
 */
public class SubsPayManager implements PurchaseHistoryListener, ConfigManager.ItemListener, com.android.billingclient.api.qdqJFwl {

    /**
     * Created once in init and never cleared; onBillingClientSetupFinished, launchPayFlow and
     * queryPurchases dereference it, so init must have run first, directly or through their own
     * init call.
     */
    private PurchaseQuery billingHelper = null;
    /**
     * Set only when the billing client reports setup finished, not by init, so repeated init calls
     * before that point avoid a second helper only because of the null check.
     */
    private boolean initialized = false;

    /**
     * Fixed default product IDs, included in each detail query until the store has returned their
     * details.
     */
    private String monthSkuId = null;
    private String yearSkuId = null;

    /**
     * Null until AB data arrives, then the trimmed AB IDs or an empty string when the bean leaves
     * them blank; they stay as they are when later AB data is null or enabled.
     */
    private String monthAbSkuId = null;
    private String yearAbSkuId = null;

    /**
     * Built from JSON at construction and replaced once by the store's answer for the default ID;
     * null if that JSON fails to parse.
     */
    private SkuDetails defaultMonthSku = null;  //月默认商品
    private SkuDetails defaultYearSku = null;//年默认商品

    private SkuDetails queriedMonthSku = null;//查询的月商品
    private SkuDetails queriedYearSku = null;  //查询的年商品

    /**
     * Once true, the matching default ID is left out of further queries and later answers for it
     * are ignored.
     */
    private boolean monthDefaultLoaded;
    private boolean yearDefaultLoaded;
    /**
     * Never reset, so after an AB change the old queried details stay in use until details for the
     * new ID come back.
     */
    private boolean monthSkuFromQuery; //月商品是否是查询到
    private boolean yearSkuFromQuery;//年商品是否是查询到

    private boolean subscriptionSupported; // false by default.

    /**
     * Product ID of the purchase in flight; only a history record with this ID counts as its
     * result, and each history response resets it to an empty string.
     */
    private String pendingSkuId = null;
    /**
     * Copy-on-write lets a callback add or remove listeners while a notify loop runs, because each
     * loop walks a snapshot and cannot throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<BillingCallback> listeners = new CopyOnWriteArrayList<>();

    private SubsPayManager() {
        PurchaseQuery.setPublicKey("YOUR_BASE64_ENCODED_PUBLIC_KEY");

        initSkuDefaults();

    }

    /**
     * 单例，私有，静态内部类方式
     */
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder on the first getInstance call and does so once, so
         * creation is lazy and runs on exactly one thread without explicit locking.
         */
        private static final SubsPayManager INSTANCE = new SubsPayManager();
    }

    public static SubsPayManager getInstance() {
        return SingletonHolder.INSTANCE;

    }

    private void initSkuDefaults() {
        monthSkuId = "fc_month_1599_try3_exp7";
        yearSkuId = "fc_year_9599_try3_exp7";

        defaultMonthSku = buildMonthDefaultSku();
        defaultYearSku = buildYearDefaultSku();

    }

    /**
     * Returns null if the SkuDetails constructor rejects the JSON; 15990000 micros is 15.99 in the
     * listed USD currency, matching the price string.
     */
    private SkuDetails buildMonthDefaultSku(){
        try {
            String temp = "{\n" +
                    "    \"productId\": \"fc_month_1599_try3_exp7\",\n" +
                    "    \"type\": \"subs\",\n" +
                    "    \"price\": \"US$15.99\",\n" +
                    "    \"price_amount_micros\": 15990000,\n" +
                    "    \"price_currency_code\": \"USD\",\n" +
                    "    \"subscriptionPeriod\": \"P1M\",\n" +
                    "    \"freeTrialPeriod\": \"P3D\",\n" +
                    "    \"title\": \"Aging Test, Gender Test & Emotion Change! (Face Camera)\",\n" +
                    "    \"description\": \"3-day FREE! Cancel anytime and no worried.\"\n" +
                    "}";
            return new SkuDetails(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same null-on-failure rule as the month builder; 94990000 micros is 94.99 USD.
     */
    private SkuDetails buildYearDefaultSku(){
        try {
            String temp = "{\n" +
                    "    \"productId\": \"fc_year_9599_try3_exp7\",\n" +
                    "    \"type\": \"subs\",\n" +
                    "    \"price\": \"US$94.99\",\n" +
                    "    \"price_amount_micros\": 94990000,\n" +
                    "    \"price_currency_code\": \"USD\",\n" +
                    "    \"subscriptionPeriod\": \"P1Y\",\n" +
                    "    \"freeTrialPeriod\": \"P3D\",\n" +
                    "    \"title\": \"Aging Test, Gender Test & Emotion Change! (Face Camera)\",\n" +
                    "    \"description\": \"3-day FREE! Cancel anytime and no worried.\"\n" +
                    "}";
            return new SkuDetails(temp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns this for chaining; initialized stays false here, because only
     * onBillingClientSetupFinished sets it.
     */
    public SubsPayManager init() {
        if (initialized) {
            return this;
        }

        SdkLog.debug("SubsPayManager", "init");
        if (billingHelper == null) {
            billingHelper = new PurchaseQuery(MyApplication.getInstance(), this);
        }
        return this;
    }

    /**
     * 初始化成功 回调
     */
    @Override
    public void onBillingClientSetupFinished() {
        // Order matters: listeners learn about subscription support first, the first detail query
        // runs next, and initialized is set before registerAbTest, so an AB callback that arrives
        // during registration triggers a query instead of being dropped.
        SdkLog.debug("SubsPayManager", "onBillingClientSetupFinished");

        //判断支不支持订阅
        subscriptionSupported = billingHelper.isSubscriptionSupported();

        SdkLog.debug("SubsPayManager", "订阅信息查询，当前手机是否支持订阅？" + subscriptionSupported);
        notifySubscribeSupport(subscriptionSupported);

        //查询详情
        SdkLog.debug("SubsPayManager", "第一次 查询商品详情信息");
        queryProductDetails();

        initialized = true;
        /**
         * AB测试注册
         */
        registerAbTest();
    }

    /**
     * 查询详情
     */
    private synchronized void queryProductDetails() {

        //AB不为空
        SubAbBean abBean = AppController.getInstance().getResourceManager().getAbBean();
        // A null bean, or one with enabled true, counts as non-AB and leaves any earlier AB IDs
        // untouched; only a bean with enabled false supplies new AB IDs.
        if (abBean == null || abBean.enabled) {
            SdkLog.debug("SubsPayManager", "查询商品详情信息：不是AB数据");
        } else {
            String mid = abBean.abMonthlySubId;
            String yid = abBean.abYearlySubId;
            monthAbSkuId = TextUtils.isEmpty(mid) ? "" : mid.trim();
            yearAbSkuId = TextUtils.isEmpty(yid) ? "" : yid.trim();

            SdkLog.debug("SubsPayManager", "查询商品详情信息：是AB数据，MonthID：" + monthAbSkuId + " YearID:" + yearAbSkuId);
        }

        if (billingHelper != null) {
            CopyOnWriteArrayList<String> skuIdList = new CopyOnWriteArrayList<>();

            if (!monthDefaultLoaded) {
                SdkLog.debug("SubsPayManager", "查询商品详情信息：填充" + monthSkuId);
                skuIdList.add(monthSkuId);
            }

            if (!yearDefaultLoaded) {
                SdkLog.debug("SubsPayManager", "查询商品详情信息：填充" + yearSkuId);
                skuIdList.add(yearSkuId);
            }


            // An AB ID is requested only when it is non-empty and differs from the default; for
            // example abMonthlySubId " m2 " trims to "m2", differs from fc_month_1599_try3_exp7
            // and is added, while an AB ID equal to the default is served through the default
            // slot.
            if (!TextUtils.isEmpty(monthAbSkuId) && !monthSkuId.equals(monthAbSkuId)) {
                SdkLog.debug("SubsPayManager", "查询商品详情信息：填充" + monthAbSkuId);
                skuIdList.add(monthAbSkuId);
            }

            if (!TextUtils.isEmpty(yearAbSkuId) && !yearSkuId.equals(yearAbSkuId)) {
                SdkLog.debug("SubsPayManager", "查询商品详情信息：填充" + yearAbSkuId);
                skuIdList.add(yearAbSkuId);
            }

            SdkLog.debug("SubsPayManager", "查询商品详情信息：请求量" + skuIdList.size() + " Data：" + skuIdList.toString());

            // When both defaults are loaded and no AB ID differs from them, nothing is requested
            // and listeners get no update.
            if (skuIdList.size() > 0) {
                billingHelper.querySkuDetails("subs", skuIdList, this);
            }
        }
    }

    private void registerAbTest() {
        SdkLog.debug("SubsPayManager", "注册AB");
        AppController.getInstance().getResourceManager().addAbTestListener(this);
        AppController.getInstance().getResourceManager().fetchAbTests(this);
    }

    /**
     * reg AB接口 回调
     */
    @Override
    public void onItemChanged(int key, boolean value) {
        /**
         * 如果没有初始化，直接退出
         */
        if (!initialized) {
            // Dropping early callbacks loses nothing, because setup completion runs its own query
            // that reads the current AB bean; key and value are not used.
            SdkLog.debug("SubsPayManager", "AB回调：还没初始化完付款模块");
            return;
        }
        /**
         * 调用查询
         */
        SdkLog.debug("SubsPayManager", "AB回调： 查询商品详情信息");
        queryProductDetails();
    }

    /**
     * 接口回调
     */
    @Override
    public void onPurchasesUpdated(List<RPizPgw> list) {
        SdkLog.debug("SubsPayManager", "onPurchasesUpdated");

        // Only the first purchase in the list is handled, because the loop breaks after it; it is
        // reported with its qyzGjlO value, sent to listeners as success and dispatched to
        // BillingGateway.
        boolean hasSubs = false;
        /**
         * 遍历
         */
        if (list != null && list.size() != 0) {
            for (RPizPgw purchase : list) {
                String sub = purchase.qyzGjlO();
                EventReporter.reportSubCheck(true, sub);
                notifyPurchaseResult(sub, true);
                BillingGateway.dispatchPurchase(MyApplication.getInstance(), purchase);
                hasSubs = true;
                break;
            }
        } else {
            SdkLog.debug("SubsPayManager", "没有已订阅信息");
        }
        /**
         * 回调失败
         */
        if (!hasSubs) {
            EventReporter.reportSubCheck(false, "");
            notifyPurchaseResult("" , false);
        }
    }

    /**
     * 提示结果
     */
    private void notifyPurchaseResult(String productId, boolean state) {
        // Null entries are skipped, although addListener never adds one.
        if (listeners != null && listeners.size() != 0) {
            for (BillingCallback item : listeners) {
                if (item != null) {
                    item.onBooleanResult(productId, state);
                }
            }
        }
    }

    /**
     * 查询SKU商品部分 回调
     *
     * @param responseCode 回调code
     * @param list         参数
     */
    @Override
    public void KQqTrfH(int responseCode, List<SkuDetails> list) {
        // A null or empty answer returns without notifying listeners, so onComplete fires only
        // when the store returned at least one entry.
        SdkLog.debug("SubsPayManager", "onSkuDetailsResponse");

        if (list == null || list.size() == 0) {
            SdkLog.debug("SubsPayManager", "没有信息");
            return;
        }

        SdkLog.debug("SubsPayManager", "onSkuDetailsResponse 有" + list.size() + "条信息");

        String skuId = null;

        for (SkuDetails details : list) {

            if (details == null || TextUtils.isEmpty(details.getSku())) {
                continue;
            }

            skuId = details.getSku();
            //本地默认
            if (skuId.equals(monthSkuId)) {
                if (!monthDefaultLoaded) {
                    SdkLog.debug("SubsPayManager", "查询商品详情信息： 回调 > 填充本地默认 月" + skuId + "数据：" + details.toString());
                    monthDefaultLoaded = true;
                    defaultMonthSku = details;
                }
            } else if (skuId.equals(yearSkuId)) {
                if (!yearDefaultLoaded) {
                    SdkLog.debug("SubsPayManager", "查询商品详情信息： 回调 > 填充本地默认 年" + skuId + "数据：" + details.toString());
                    yearDefaultLoaded = true;
                    defaultYearSku = details;
                }
            } else if (!TextUtils.isEmpty(monthAbSkuId) && skuId.equals(monthAbSkuId)) {
                SdkLog.debug("SubsPayManager", "查询商品详情信息： 回调 > 填充AB：" + monthAbSkuId);
                SdkLog.debug("SubsPayManager", "查询商品详情信息： 回调 > 填充" + monthAbSkuId + "数据：" + details.toString());

                monthSkuFromQuery = true;
                queriedMonthSku = details;
            } else if (!TextUtils.isEmpty(yearAbSkuId) && skuId.equals(yearAbSkuId)) {
                SdkLog.debug("SubsPayManager", "查询商品详情信息： 回调 > 填充AB：" + yearAbSkuId);
                SdkLog.debug("SubsPayManager", "查询商品详情信息： 回调 > 填充" + yearAbSkuId + "数据：" + details.toString());

                yearSkuFromQuery = true;
                queriedYearSku = details;
            }
        }

        // Sent once per non-empty answer, even when no entry matched a known ID.
        notifyProductsUpdated();

    }

    /**
     * 提示订阅信息的更新
     */
    private void notifyProductsUpdated() {
        if (listeners != null && listeners.size() != 0) {
            for (BillingCallback item : listeners) {
                if (item != null) {
                    item.onComplete();
                }
            }
        }
    }

    /**
     * Null listeners and ones already present (by equals) are ignored, so each listener is
     * notified at most once per event.
     */
    public void addListener(BillingCallback listener) {
        if (listener == null) {
            return;
        }

        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    /** The VIP state follows the purchase answers. */
    public void bindVipManager(VipManager vipManager) {
        // VipManager must itself be a BillingCallback; it then receives every result like any
        // other listener.
        addListener(vipManager);
    }

    /**
     * Only logs the level; no state changes.
     */
    public void applyVipLevel(int level) {
        SdkLog.debug("SubsPayManager", "vip level " + level);
    }

    public void removeListener(BillingCallback listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 如果没有后台返回的SkuID则使用默认的商品ID
     */
    public void launchMonthlyPay(Activity activity) {
        launchPayFlow(activity, getMonthSkuIdForPay());
    }

    /**
     * Prefers the queried AB product and otherwise falls back to the default ID, even if its
     * details were never loaded; for example, after "m2" has come back this returns "m2", and
     * before that fc_month_1599_try3_exp7.
     */
    public String getMonthSkuIdForPay() {
        String fromRemoteSub;
        if (monthSkuFromQuery && queriedMonthSku != null) {
            fromRemoteSub = queriedMonthSku.getSku();
        } else {
            fromRemoteSub = null;
        }

        if (TextUtils.isEmpty(fromRemoteSub)) {
            fromRemoteSub = monthSkuId;
        }
        SdkLog.debug("SubsPayManager", "launchPayFlowByMonth：-->" + fromRemoteSub);
        return fromRemoteSub;
    }

    public void launchYearlyPay(Activity activity) {
        launchPayFlow(activity, getYearSkuIdForPay());
    }

    /**
     * Same choice for the year slot, falling back to fc_year_9599_try3_exp7.
     */
    public String getYearSkuIdForPay() {
        String fromRemoteSub;
        if (yearSkuFromQuery && queriedYearSku != null) {
            fromRemoteSub = queriedYearSku.getSku();
        } else {
            fromRemoteSub = null;
        }

        if (TextUtils.isEmpty(fromRemoteSub)) {
            fromRemoteSub = yearSkuId;
        }
        SdkLog.debug("SubsPayManager", "launchPayFlowByYear：-->" + fromRemoteSub);
        return fromRemoteSub;
    }

    /**
     * 支付函数
     */
    public synchronized void launchPayFlow(Activity activity, String sku) {
        //未初始化，即调用初始化，健壮性
        if (!initialized) {
            init();
        }
        /**
         * skuId
         */
        SdkLog.debug("SubsPayManager", "mLaunchPaySkuId：-->" + sku);


        // A non-zero state fails at once with 1000 + state + 500; for example state 2 gives 1502,
        // which showPayFailToast treats as a Play failure, and pendingSkuId is left unchanged.
        if (billingHelper.getState() != 0) {
            notifyPayFailed(sku, 1000 + billingHelper.getState() + 500);
            return;
        }
        // Stored before launching so that the history response can pick out the record for this
        // product.
        pendingSkuId = sku;
        billingHelper.launchBillingFlow(activity, sku, "subs");
    }

    /**
     * 回调
     */
    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<RPizPgw> list) {

        SdkLog.debug("SubsPayManager", "resultCode-->" + responseCode);
        // Success needs code 0 and a non-null list; the first record whose qyzGjlO equals
        // pendingSkuId is tracked, sent to listeners as success, verified and passed on through
        // onPurchase, and if no record matches no listener hears anything.
        if (responseCode == 0 && list != null) {
            SdkLog.debug("SubsPayManager", "付款成功");
            Iterator<RPizPgw> q = list.iterator();
            RPizPgw purchaseHistoryRecord;
            while (q.hasNext()) {
                purchaseHistoryRecord = q.next();
                String sub = purchaseHistoryRecord.qyzGjlO();
                if (!TextUtils.equals(sub, pendingSkuId)) {
                    continue;
                }
                trackStartTrial(purchaseHistoryRecord.qyzGjlO(), purchaseHistoryRecord.KQqTrfH());
                notifyPurchaseResult(sub, true);
                verifyPurchase(sub);

                notifyPurchased(purchaseHistoryRecord);
                break;
            }
        } else {
            SdkLog.debug("SubsPayManager", "付款失败");
            // Failure reports the pending ID with the raw response code, not the 1000 + state +
            // 500 form used by launchPayFlow.
            notifyPayFailed(pendingSkuId, responseCode);
        }
        // Cleared on every response so that a later response cannot be matched to this purchase.
        pendingSkuId = "";
    }


    private void notifyPurchased(RPizPgw PurchaseHistoryRecord) {
        if (listeners != null && listeners.size() != 0) {
            for (BillingCallback item : listeners) {
                if (item != null) {
                    item.onPurchase(PurchaseHistoryRecord);
                }
            }
        }
    }

    /**
     * Listeners get onIntResult with the product ID and code; both launchPayFlow and the history
     * failure path use it.
     */
    private void notifyPayFailed(String sub, int responseCode) {
        if (listeners != null && listeners.size() != 0) {
            for (BillingCallback item : listeners) {
                if (item != null) {
                    item.onIntResult(sub, responseCode);
                }
            }
        }
    }

    private void notifySubscribeSupport(boolean f) {
        if (listeners != null && listeners.size() != 0) {
            for (BillingCallback item : listeners) {
                if (item != null) {
                    item.onFlagChanged(f);
                }
            }
        }
    }

    /**
     * 查询购买情况
     */
    public void queryPurchases() {
        // Same init pattern as launchPayFlow: it only guarantees that billingHelper exists.
        if (!initialized) {
            init();
        }
        SdkLog.debug("SubsPayManager", "queryPurchases");
        billingHelper.queryPurchases();
    }

    /**
     * The order is queried AB details, then the store-loaded default, then a freshly parsed
     * built-in copy; the constructor-built defaultMonthSku is bypassed until loaded, and the
     * result is null only if parsing fails.
     */
    public SkuDetails getMonthSkuDetail() {

        SkuDetails result = null;
        if (monthSkuFromQuery) {
            result = queriedMonthSku;
        } else if (monthDefaultLoaded) {
            result = defaultMonthSku;
        }

        if (result == null) {
            result = buildMonthDefaultSku();
        }

        SdkLog.debug("SubsPayManager", "getMonthSkuDetail:" + (result != null ? "ID:" + result.getSku() + " ," + result.toString() : "null"));

        return result;
    }

    public SkuDetails getYearSkuDetail() {

        SkuDetails result = null;
        if (yearSkuFromQuery) {
            result = queriedYearSku;
        } else if (yearDefaultLoaded) {
            result = defaultYearSku;
        }

        if (result == null) {
            result = buildYearDefaultSku();
        }
        SdkLog.debug("SubsPayManager", "getYearSkuDetail:" + (result != null ? "ID:" + result.getSku() + " ," + result.toString() : "null"));

        return result;
    }


    /**
     * Builds a new config for this single product ID with the channel, version name, secondary
     * device ID and the ID returned by the com.appsflyer instance, then hands it to
     * BillingGateway's init on every call.
     */
    public void verifyPurchase(String PurchaseHistoryRecordId) {
        AppConfig2 config = new AppConfig2.Builder()
                .setProductIds(new String[]{PurchaseHistoryRecordId})
                .setChannel(AppConfig.getInstance().getChannel())
                .setVersionName(AppConfig.getInstance().getVersionName())
                .setDeviceId(PrefsHelper.getSecondaryId(MyApplication.getInstance()))
                .setAppsFlyerId(com.appsflyer.umRaCzf.YUGgvuB().YUGgvuB(MyApplication.getInstance()))
                .build();

        BillingGateway.getInstance().init(MyApplication.getInstance(), config);
    }

    /**
     * Passes the secondary ID to the com.appsflyer instance first, then the starttrial event with
     * the subscription and purchase IDs under the keys sbus_id and buy_id as written.
     */
    public static void trackStartTrial(String subid, String buyid) {
        HashMap<String, Object> eventValues = new HashMap<>();
        eventValues.put("sbus_id", subid);
        eventValues.put("buy_id", buyid);
        com.appsflyer.umRaCzf.YUGgvuB().KQqTrfH(PrefsHelper.getSecondaryId(MyApplication.getInstance()));
        com.appsflyer.umRaCzf.YUGgvuB().KQqTrfH(MyApplication.getInstance(), "starttrial", eventValues);
    }

    /**
     * Delegates with a null message, so only the code chooses between the Play text and the
     * generic text.
     */
    public static void showPayFailToast(Context context, int responseCode) {
        showPayFailToast(context, null, responseCode);
    }

    public static void showPayFailToast(Context context, String message, int responseCode) {
        // Codes above 1000, such as 1502 from launchPayFlow, show the Play failure text whatever
        // the message; otherwise a non-empty message wins, and for example code 6 with a null
        // message shows pay_failed.
        boolean gpFailure = responseCode > 1000; // 如果是GP的错误
        if (gpFailure) {
            Toast.makeText(context, R.string.pay_failed_googleplay_failed, Toast.LENGTH_LONG).show();
        } else if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.pay_failed, Toast.LENGTH_LONG).show();
        }
    }
}
