/*
 * Checks AdtHistory, the adapter of the payment history list, by calling getView directly against
 * a bare ListView parent. It pins several rules: the number column equals position plus one, and
 * only rows whose status reads "Thử lại" get a click handler. A recycled row loses any earlier
 * handler and colour. Appending with initLoadMoreData or removing with initRemoveItem renumbers
 * the rows.
 */
package com.dorbetor.intecom.vtc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.model.HistoryItem;
import com.dorbetor.intecom.vtc.vtclogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdtHistoryTest {
    private final ListView parent = new ListView(RuntimeEnvironment.getApplication());

    /**
     * A null convertView forces a fresh row, so each lookup sees only the adapter's own binding
     * for that position.
     */
    private String text(AdtHistory adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsAreNumberedFromOneAndOnlyRetryRowsAreClickable() {
        // The status text decides clickability: of these two rows, only the second gets a
        // listener.
        List<HistoryItem> rows = new ArrayList<>(Arrays.asList(
                new HistoryItem("10:30", "60 KNB", "Thành công", "16/12/2026"),
                new HistoryItem("11:00", "500 KNB", "Thử lại", "16/12/2026")));
        AdtHistory adapter = new AdtHistory(RuntimeEnvironment.getApplication(), R.layout.sdk_tmp_item_history, rows);
        List<Integer> retried = new ArrayList<>();
        // The listener receives the clicked row's position, and retried collects it.
        adapter.setOnRetryClickedListener(retried::add);

        assertEquals("1", text(adapter, 0, R.id.tv_Stt));
        assertEquals("2", text(adapter, 1, R.id.tv_Stt));
        assertEquals("500 KNB", text(adapter, 1, R.id.tv_Detail));
        assertFalse(adapter.getView(0, null, parent).findViewById(R.id.tv_Status).hasOnClickListeners());
        View retryRow = adapter.getView(1, null, parent);
        View retry = retryRow.findViewById(R.id.tv_Status);
        assertTrue(retry.performClick());
        assertEquals(Arrays.asList(1), retried);
        // Reusing the retry row for position 0 must strip its listener and reset its colour to
        // match a fresh row 0. Otherwise a recycled view could retry the wrong item.
        TextView reused = (TextView) adapter.getView(0, retryRow, parent).findViewById(R.id.tv_Status);
        assertFalse(reused.hasOnClickListeners());
        assertEquals(((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_Status)).getCurrentTextColor(),
                reused.getCurrentTextColor());

        // Appended items continue the numbering, so the third row shows 3.
        adapter.initLoadMoreData(Arrays.asList(new HistoryItem("12:00", "100 KNB", "Thử lại", "17/12/2026")));
        assertEquals(3, adapter.getCount());
        assertEquals("3", text(adapter, 2, R.id.tv_Stt));
        adapter.initRemoveItem(0);
        assertEquals(2, adapter.getCount());
        assertEquals("500 KNB", text(adapter, 0, R.id.tv_Detail));
        // After index 0 is removed, the former second row moves up and is numbered 1, because
        // numbers come from position rather than being stored.
        assertEquals("1", text(adapter, 0, R.id.tv_Stt));
    }
}
