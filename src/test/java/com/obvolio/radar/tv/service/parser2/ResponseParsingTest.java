package com.obvolio.radar.tv.service.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorResponseException;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parser4.MyFansParser;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

/** How the server's replies are read, and what a failed or broken reply turns into. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    @Test
    public void brokenOrEmptyReplyParsesToNull() {
        assertNull(CodeResponseParser.parse("<html>502</html>"));
        assertNull(CodeResponseParser.parse(""));
    }

    @Test
    public void failedReplyKeepsCodeAndMessage() {
        CodeResponseDataInfo info = CodeResponseParser.parse(
                "{\"state\":false,\"code\":309,\"message\":\"token expired\"}");
        assertFalse(info.isState());
        assertEquals(309, info.getCode());
        assertEquals("token expired", info.getMessage());
        assertNull(info.getRegisterInfo());
    }

    @Test
    public void failedReplyBecomesAnErrorCarryingIt() {
        ObvoLioResponse reply = JsonUtil.fromJson("{\"state\":false,\"code\":309,\"message\":\"m\"}", ObvoLioResponse.class);
        TestSubscriber<ObvoLioResponse> subscriber = new TestSubscriber<>();
        Observable.just(reply).compose(SuccessCheckTransformer.<ObvoLioResponse>create()).subscribe(subscriber);

        List<Throwable> errors = subscriber.getOnErrorEvents();
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getCause() instanceof ErrorResponseException);
        assertEquals(309, ((ErrorResponseException) errors.get(0).getCause()).getResponse().getCode());
        subscriber.assertNoValues();
    }

    @Test
    public void aFlagSentAsTheStringOneReadsAsTrue() {
        assertTrue(JsonUtil.fromJson("{\"state\":\"1\",\"code\":200}", ObvoLioResponse.class).isState());
    }

    @Test
    public void aSummaryWithoutSexImageOrSignatureReadsBackWhole() {
        com.obvolio.radar.tv.service.bean.UserSummary sent = new com.obvolio.radar.tv.service.bean.UserSummary();
        sent.setUid("42");
        sent.setName("ann");
        sent.setLevel(7);
        sent.setStreamerLevel(3);
        com.obvolio.radar.tv.service.bean.UserSummary read = new com.obvolio.radar.tv.service.bean.UserSummary();
        read.setSex("f");
        read.fromJson(sent.toJson());
        assertNull(read.getSex());
        assertEquals(7, read.getLevel());
        assertEquals(3, read.getStreamerLevel());
    }

    @Test
    public void aFansPageKeepsItsLimitAndItsPage() {
        MyFansInfoData page = MyFansParser.parseMyFans(
                "{\"state\":true,\"data\":{\"totalpage\":3,\"limit\":20,\"nowpage\":2,\"totalnum\":45,\"list\":[]}}");
        assertEquals(20, page.getLimit());
        assertEquals(2, page.getPage());
    }
}
