// Stand-in for the save-file dialog library's ExportFileDialog: asks for a file name (prefilled
// from the prefix), artist and album, refuses an empty name, makes the folder and answers with
// folder/name.ext.
package com.clogica.savefiledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExportFileDialog extends DialogFragment {
    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory().getPath();

    public interface ExportCallBack {
        void onFileInfoSet(OutFile outFile);
    }

    private String mFolder, mPrefix, mExt;
    private ExportCallBack mCallBack;
    private EditText mName, mArtist, mAlbum;

    public static void show(FragmentManager manager, String folder, String prefix, String ext, int mode,
                            ExportCallBack callBack) {
        ExportFileDialog dialog = new ExportFileDialog();
        dialog.mFolder = folder;
        dialog.mPrefix = prefix;
        dialog.mExt = ext;
        dialog.mCallBack = callBack;
        dialog.show(manager, "export_file");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mName = field(layout, "Name");
        mName.setText(mPrefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
        mArtist = field(layout, "Artist");
        mAlbum = field(layout, "Album");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Save as")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private EditText field(LinearLayout layout, String hint) {
        EditText text = new EditText(getActivity());
        text.setHint(hint);
        text.setSingleLine();
        layout.addView(text);
        return text;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here, not in the builder, so that an empty name keeps the dialog open.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    mName.setError("Enter a name");
                    return;
                }
                new File(mFolder).mkdirs();
                OutFile outFile = new OutFile();
                outFile.path = new File(mFolder, name + "." + mExt).getPath();
                outFile.title = name;
                outFile.artist = mArtist.getText().toString().trim();
                outFile.album = mAlbum.getText().toString().trim();
                dismiss();
                mCallBack.onFileInfoSet(outFile);
            }
        });
    }
}
