/*
 * Builds a vertical sheet of three text rows from the shared ShareData instance: a disabled title
 * row, a row that puts the link on the clipboard, and a row that opens the system chooser. The
 * data is read once, when the view is created, so ShareData must be filled before the sheet is
 * shown. Each action dismisses the sheet after it runs.
 */
package com.altavio.modules.view.common.shared;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.utils.ToastUtils;

/**
 * The share sheet of ShareData: its title, copying the link, or the system's share of it.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    public static BottomSheetFragment getInstance() {
        return new BottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareData data = ShareData.getInstance();
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // The title row has no listener and is disabled, so it only labels the sheet.
        row(sheet, data.title).setEnabled(false);
        row(sheet, getString(R.string.share_copy_link)).setOnClickListener(v -> {
            ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(data.title, data.url));
            // The clip is labelled with the title but holds only the URL.
            ToastUtils.showToast(getContext(), R.string.share_link_copied);
            dismiss();
        });
        row(sheet, getString(R.string.share_system)).setOnClickListener(v -> {
            // The subject gets only the title, while the text puts title, description and link on
            // separate lines; for example, title A, description B and link C give the text
            // "A\nB\nC".
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, data.title)
                    .putExtra(Intent.EXTRA_TEXT, data.title + "\n" + data.desc + "\n" + data.url), null));
            dismiss();
        });
        return sheet;
    }

    /**
     * Appends a padded text row and returns it so the caller can disable it or attach a listener;
     * rows appear in the order of the calls.
     */
    private TextView row(LinearLayout sheet, String text) {
        TextView row = new TextView(getContext());
        row.setPadding(48, 48, 48, 48);
        row.setText(text);
        sheet.addView(row);
        return row;
    }
}
