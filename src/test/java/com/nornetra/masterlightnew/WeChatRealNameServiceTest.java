/*
 * Drives the JsInterface bridge of MainActivity under Robolectric for WeChat pay, link sharing,
 * real-name verification and customer service. Each test checks what comes back: the string
 * pageCall reports, the latest toast, or the next started activity. The real-name test first logs
 * in through UserLoginApi and stores the user in MyApplication before it builds the activity. It
 * then varies the verification result and the token.
 */
package com.nornetra.masterlightnew;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.nornetra.masterlightnew.activity.JsInterface;
import com.nornetra.masterlightnew.activity.LoginActivitySdk;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.MyApplication;
import com.nornetra.masterlightnew.api.UserLoginApi;
import com.nornetra.masterlightnew.entity.UserInfo;
import com.nornetra.masterlightnew.http.HttpCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatRealNameServiceTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void weChatPayIsUnpaidWithoutWeChat() {
        MainActivity activity = main();
        String order = "{\"appid\":\"wx00\",\"partnerid\":\"1900\",\"prepayid\":\"wx2017\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
        // weChatPay answers true at once. The outcome goes to the page as ReturnWxPay, with the
        // order's prepayid as paycode and wxresult false.
        assertTrue(page(activity).weChatPay(order));
        assertEquals("ReturnWxPay({\"paycode\":\"wx2017\",\"wxresult\":false})", pageCall(activity));
        // Changing the prepayid to wx2018 shows that paycode is read from each order passed in and
        // not kept from the last one.
        page(activity).weChatPayAmount(order.replace("wx2017", "wx2018"));
        assertEquals("ReturnWxPay({\"paycode\":\"wx2018\",\"wxresult\":false})", pageCall(activity));
    }

    @Test
    public void shareIsNotSentWithoutWeChat() {
        MainActivity activity = main();
        page(activity).linkSharing("订单", "1", "描述", "", "0", "/pages/order", "内容", "gh_01", "0", "wx00",
                "https://app.example/o/1");
        assertEquals("ReturnLinkSharing(false)", pageCall(activity));
    }

    @Test
    public void realNameResultGoesToThePage() throws InterruptedException {
        // The anonymous callback can store the user in a one-element array because a local it
        // captures must stay effectively final. await polls until success has filled it; error
        // leaves it null.
        UserInfo[] user = new UserInfo[1];
        new UserLoginApi().login(context, "13800000001", "123456", "meid", new HttpCallBack() {
            @Override
            public void success(JSONObject result) {
                user[0] = result.getObject("userinfo", UserInfo.class);
            }

            @Override
            public void error(String errorMsg) {
            }
        });
        await(() -> user[0] != null);
        ((MyApplication) context).setUserInfo(user[0]);
        MainActivity activity = main();
        JsInterface page = page(activity);
        page.realNameAuthentication("meid");
        await(() -> pageCall(activity) != null);
        assertEquals("ReturnRealNameAuthenticationInfo({\"alRealIdentityResult\":\"AUDIT_NOT\",\"msg\":\"AUDIT_NOT\","
                + "\"realNameResult\":false})", pageCall(activity));

        // The result is static on the trigger class. The finally block restores AUDIT_NOT for
        // later tests even when an assertion fails.
        CloudRealIdentityTrigger.setResult(ALRealIdentityResult.AUDIT_PASS);
        try {
            page.realNameAuthentication("meid");
            await(() -> pageCall(activity).contains("AUDIT_PASS"));
            assertTrue(pageCall(activity).contains("\"realNameResult\":true"));
        } finally {
            CloudRealIdentityTrigger.setResult(ALRealIdentityResult.AUDIT_NOT);
        }

        // No login issued this token. The expected toast text is the message the AppServer here
        // answers to describeVerifyToken for any token it has not issued.
        user[0].setToken("not-issued");
        page.realNameAuthentication("meid");
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void customerServiceShowsTheOrder() {
        MainActivity activity = main();
        // Drains the intent started while the activity came up, so the next read returns only the
        // one callCustomerService starts.
        shadowOf(activity).getNextStartedActivity();
        page(activity).callCustomerService("{\"orderId\":\"A100\"}");
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivitySdk.class.getName(), service.getComponent().getClassName());
        LoginActivitySdk screen = Robolectric.buildActivity(LoginActivitySdk.class, service).setup().get();
        // The first child of LoginActivitySdk's content frame must show the JSON that was passed
        // to callCustomerService.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("{\"orderId\":\"A100\"}"));
    }
}
