/*
 * Robolectric tests of the abnormal-operation record screens, each using its own phone number.
 * Most open a company's list through the RecordScreens helpers and read its rows or screen texts.
 * The paging tests drive the SmartRefreshLayout directly, and one points the list endpoint at a
 * local HttpServer to make a request fail.
 */
package com.velletia.inquirewordcan.abnormal;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.company2.CompanyDetailTest;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Abnormal-operation records; also the paging, refresh, empty page and long image every record list shares. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        // JUnit runs @After even when a test fails, so a failed test never leaves the next one
        // signed in.
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void removedRecordIsMarkedAndItsDetailShowsTheRemoval() throws Exception {
        Activity list = openList("13900030101", "c2010", "经营异常");
        assertEquals(AbnormalListActivity.class, list.getClass());
        assertShows(rows(list), "通过登记的住所无法联系", "2019-07-15", "已移出");

        Activity detail = openRow(list, 0);
        assertEquals(AbnormalDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "2019-07-15", "深圳市市场监督管理局", "2020-01-10", "已补报年度报告");
    }

    @Test
    public void recordStillListedHasNoRemovedMarker() throws Exception {
        Activity list = openList("13900030102", "c2009", "经营异常");
        List<String> rows = rows(list);
        assertShows(rows, "未依照规定公示年度报告", "2021-06-01");
        // The row texts are used as the failure message, so a failure shows what the list held.
        assertFalse(rows.toString(), rows.contains("已移出"));
    }

    @Test
    public void loadMoreEndsOnAnEmptyPageAndRefreshDoesNotRepeatRows() throws Exception {
        Activity list = openList("13900030103", "c2010", "经营异常");
        RecyclerView rv = list.findViewById(R.id.apl_lv);
        SmartRefreshLayout refresh = list.findViewById(R.id.homepage_refreshLayout);

        // autoLoadMore returns true when it starts a load; after the next page comes back empty,
        // the list keeps its single row and the layout switches to no-more-data.
        assertTrue(refresh.autoLoadMore());
        AppHost.settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(refresh.isNoMoreData());
        assertFalse(refresh.isLoading());

        // A refresh reloads the first page; a count still at 1 shows the old rows were replaced,
        // not appended to.
        assertTrue(refresh.autoRefresh());
        AppHost.settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void loadMoreAfterAFailedOneAsksForTheSamePageAgain() throws Exception {
        Activity list = openList("13900030106", "c2010", "经营异常");
        SmartRefreshLayout refresh = list.findViewById(R.id.homepage_refreshLayout);
        // Answers the list requests in place of the stand-in: the first one fails, the next gets an
        // empty page; keeps the page each one asked for.
        final List<String> pages = new ArrayList<>();
        // Port 0 takes a free port, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes Scanner read the whole body as one token; the body is
                // form-encoded, so the page number is found among its pairs.
                String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                for (String pair : form.split("&")) {
                    if (pair.startsWith("page=")) {
                        pages.add(pair.substring("page=".length()));
                    }
                }
                // The first request gets 500 as both the HTTP status and the JSON status, and
                // later ones get 200 with an empty data array; pages goes from [2] to [2, 2].
                int status = pages.size() == 1 ? 500 : 200;
                byte[] reply = ("{\"status\":" + status + ",\"message\":\"\",\"data\":[]}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
        // The endpoint is a mutable static, so the original is saved and restored in finally, even
        // when an assertion fails, and other tests keep using the usual server.
        String url = ApiUrls.COMPANY_CATEGORY_LIST;
        ApiUrls.COMPANY_CATEGORY_LIST = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/COMPANY_CATEGORY_LIST";
        try {
            assertTrue(refresh.autoLoadMore());
            AppHost.settle();
            // The failed load must end the loading state, or the next autoLoadMore could not
            // start.
            assertFalse(refresh.isLoading());
            assertTrue(refresh.autoLoadMore());
            AppHost.settle();
        } finally {
            ApiUrls.COMPANY_CATEGORY_LIST = url;
            server.stop(0);
        }
        // Both requests asked for page 2: the failure did not advance the page counter, so the
        // retry asks for the same page.
        assertEquals(Arrays.asList("2", "2"), pages);
    }

    @Test
    public void companyWithoutRecordsShowsTheEmptyPage() throws Exception {
        // openList is not used here, so signing in is done directly.
        AppHost.signIn("13900030104");
        Activity detail = CompanyDetailTest.open("c2001");
        CompanyNavigator.navigate(detail, 15, "c2001", "星河数据科技有限公司");
        Activity list = AppHost.next(detail);
        assertEquals(AbnormalListActivity.class, list.getClass());
        // With no records, the empty layout none_lin is shown and the refresh layout holding the
        // list is gone entirely, not just empty.
        assertEquals(View.VISIBLE, list.findViewById(R.id.none_lin).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.homepage_refreshLayout).getVisibility());
    }

    @Test
    public void longImageAsksForStoragePermissionFirstThenShowsTheImage() throws Exception {
        Activity detail = openRow(openList("13900030105", "c2010", "经营异常"), 0);
        // Without storage permission, tapping title_rightico starts GetPermissionActivity instead
        // of producing the image.
        detail.findViewById(R.id.title_rightico).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GetPermissionActivity.class.getName(), next.getComponent().getClassName());

        // Granting through the shadow stands for the user accepting, so the second tap goes on to
        // write the image.
        shadowOf(detail.getApplication()).grantPermissions(GetPermissionActivity.storagePermissions);
        detail.findViewById(R.id.title_rightico).performClick();
        Activity image = null;
        for (int i = 0; i < 10 && image == null; i++) { // the image is written on a worker thread
            AppHost.settle();
            // With up to ten settle rounds, about 12 s of real waiting in all, image stays null if
            // no activity starts in that time.
            image = AppHost.next(detail);
        }
        assertEquals(LongImageActivity.class, image.getClass());
        // The bitmap extra is a file path, not the image itself; a non-empty file shows the image
        // was written before the screen opened.
        assertTrue(new File(image.getIntent().getStringExtra("bitmap")).length() > 0);
    }
}
