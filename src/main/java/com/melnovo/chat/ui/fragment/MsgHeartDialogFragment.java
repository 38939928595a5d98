/*
 * Dialog with six fixed heart amounts: 10, 30, 50, 100, 200 and 500. Tapping an amount passes that
 * number to OnDialogMsgHeartListener.onDialogHeart and dismisses the dialog, while the close
 * button dismisses it without a callback. The listener comes from newInstance or, when that left
 * none, from the hosting context in onAttach. Callers open the dialog with show(FragmentManager),
 * which always uses the same tag.
 */
package com.melnovo.chat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.melnovo.chat.R;

public class MsgHeartDialogFragment extends DialogFragment {

    private OnDialogMsgHeartListener m_OnDialogMsgHeartListener;

    /**
     * The listener is kept only in a field and is not put into the arguments Bundle. A dialog that
     * the system recreates takes its activity as the listener in onAttach.
     */
    public static MsgHeartDialogFragment newInstance(OnDialogMsgHeartListener p_Listener) {
        MsgHeartDialogFragment fragment = new MsgHeartDialogFragment();
        fragment.m_OnDialogMsgHeartListener = p_Listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context is taken only when no listener was set, so one passed to newInstance wins. If
        // the context does not implement the interface either, the field stays null, and tapping
        // an amount then throws a NullPointerException.
        if (m_OnDialogMsgHeartListener == null && context instanceof OnDialogMsgHeartListener)
            m_OnDialogMsgHeartListener = (OnDialogMsgHeartListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View w_view =  inflater.inflate(R.layout.dialog_msgheart, container, false);
        // requestFeature must run before the dialog window gets its content. DialogFragment adds
        // this view to the dialog only after onCreateView returns, so the title bar is removed in
        // time.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        init(w_view);
        return w_view;
    }

    private void init(View p_view) {
        ImageView btnClose      = (ImageView) p_view.findViewById(R.id.msgmu_btn_close);
        ImageView btnHeart_10   = (ImageView) p_view.findViewById(R.id.msgheart_10);
        ImageView btnHeart_30   = (ImageView) p_view.findViewById(R.id.msgheart_30);
        ImageView btnHeart_50   = (ImageView) p_view.findViewById(R.id.msgheart_50);
        ImageView btnHeart_100  = (ImageView) p_view.findViewById(R.id.msgheart_100);
        ImageView btnHeart_200  = (ImageView) p_view.findViewById(R.id.msgheart_200);
        ImageView btnHeart_500  = (ImageView) p_view.findViewById(R.id.msgheart_500);

        // Close only dismisses; the listener is not told anything.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnHeart_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is reported before dismiss, so the listener gets it while the dialog
                // is still attached. The other five buttons follow the same order.
                m_OnDialogMsgHeartListener.onDialogHeart(10);
                dismiss();
            }
        });
        btnHeart_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_OnDialogMsgHeartListener.onDialogHeart(30);
                dismiss();
            }
        });
        btnHeart_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_OnDialogMsgHeartListener.onDialogHeart(50);
                dismiss();
            }
        });

        btnHeart_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_OnDialogMsgHeartListener.onDialogHeart(100);
                dismiss();
            }
        });
        btnHeart_200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_OnDialogMsgHeartListener.onDialogHeart(200);
                dismiss();
            }
        });
        btnHeart_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_OnDialogMsgHeartListener.onDialogHeart(500);
                dismiss();
            }
        });
    }

    public void show(FragmentManager p_fm){
        // The fixed tag lets findFragmentByTag find a dialog that is already showing under that
        // name.
        show(p_fm, "Msg Heart Dialog");
    }

    /**
     * onDialogHeart receives one of the six amounts offered by the buttons.
     */
    public interface OnDialogMsgHeartListener {
        public void onDialogHeart(int p_count);
    }
}
