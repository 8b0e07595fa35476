/*
 * Shows a full-screen list of question and answer pairs with a back button in the top bar. The
 * pairs are read from numbered string resources in setListData. The inner NoticeListAdapter
 * renders one row per pair and then a final "more" row whose button opens ECardTutorialActivity.
 * Odd positions get a shaded background so the rows alternate.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.activity.ECardTutorialActivity;

import java.util.ArrayList;

/**
 * Ecard 정보 팝업
 */
public class EcardInformationDialog extends Dialog implements View.OnClickListener{

    private ListView mListView;
    private View mTopButton;
    private ImageView mTopBack;
    /**
     * Number of question/answer string pairs to load; resource suffixes run from 0 to LIST_SIZE -
     * 1, so 7 means _0 through _6.
     */
    private final int LIST_SIZE = 7;

    /**
     * One question and answer text pair, filled by setListData and read by
     * NoticeListAdapter.getView.
     */
    public class InfoQnAList {
        String question;
        String answer;
    }

    public EcardInformationDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.ecard_information_list);

        // init must follow setContentView because every findViewById in it searches the layout
        // inflated here.
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_top_end_title)).setText(
                getContext().getString(R.string.ecard_top_info));
        mTopBack = (ImageView) findViewById(R.id.btn_top_end_back);
        mTopButton = findViewById(R.id.top_btn_end);
        mTopBack.setImageResource(R.drawable.selector_ecard_btn_back);
        mTopBack.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space, so the title stays where the layout
        // puts it.
        mTopButton.setVisibility(View.INVISIBLE);

        mListView = (ListView) findViewById(R.id.ecard_info_list);
        // The list data is built once here, so the rows are fixed for the life of the dialog.
        NoticeListAdapter adapter = new NoticeListAdapter(getContext(), setListData());
        mListView.setAdapter(adapter);
    }

    private ArrayList<InfoQnAList> setListData() {

        ArrayList<InfoQnAList> listData = new ArrayList<EcardInformationDialog.InfoQnAList>();
        for ( int i = 0 ; i < LIST_SIZE ; i ++ ) {

            // getIdentifier returns 0 when no resource has that name, and getString(0) then throws
            // Resources.NotFoundException, so both strings must exist for every index below
            // LIST_SIZE.
            int questionId = (getContext().getResources().getIdentifier(
                    "ecard_information_question_" + i, "string", getContext().getPackageName()));
            int answerId = (getContext().getResources().getIdentifier(
                    "ecard_information_answer_" + i, "string", getContext().getPackageName()));

            InfoQnAList data = new InfoQnAList();
            data.question = getContext().getString(questionId);
            data.answer = getContext().getString(answerId);

            listData.add(data);
        }

        return listData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_top_end_back :
            dismiss();
            break;
        default :
            break;
        }
    }

    public class NoticeListAdapter extends BaseAdapter {

        private ViewHolder viewHolder = null;
        private LayoutInflater mInflater = null;
        private ArrayList<InfoQnAList> mDataList = null;
        private final int MORE_BUTTON = 1;

        public NoticeListAdapter(Context context, ArrayList<InfoQnAList> list) {
            mInflater = LayoutInflater.from(context);
            mDataList = list;
        }

        @Override
        public int getCount() {
            // 더보기 버튼 행을 1개 더 붙임
            return mDataList.size() + MORE_BUTTON;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every call inflates a new row, so the odd-row shading set below never carries over
            // onto an even row.
            viewHolder = new ViewHolder();
            View view;

            // The position equal to the data size is the extra row counted by getCount; with 7
            // pairs that is position 7.
            if ( mDataList.size() == position ) {
                view = mInflater.inflate(R.layout.ecard_information_list_row_last, parent, false);
                viewHolder.more = view.findViewById(R.id.btn_ecard_info_more);
                viewHolder.more.setOnClickListener(mMoreClickListener());

                viewHolder.background = view.findViewById(R.id.ecard_info_item_bg);
                // Odd positions are shaded; with 7 pairs the more row sits at position 7 and is
                // shaded too, continuing the alternation after row 6.
                if ( position % 2 == 1) {
                    viewHolder.background.setBackgroundColor(
                            getContext().getResources().getColor(R.color.color_fafafa));
                }

                return view;
            } else {
                view = mInflater.inflate(R.layout.ecard_information_list_row, parent, false);
                viewHolder.background = view.findViewById(R.id.ecard_info_item_bg);
                viewHolder.question = (TextView) view.findViewById(R.id.tv_ecard_info_question);
                viewHolder.answer = (TextView) view.findViewById(R.id.tv_ecard_info_answer);

                viewHolder.question.setText(mDataList.get(position).question);
                viewHolder.answer.setText(mDataList.get(position).answer);

                if ( position % 2 == 1) {
                    viewHolder.background.setBackgroundColor(
                            getContext().getResources().getColor(R.color.color_fafafa));
                }
            }

            return view;
        }

        private View.OnClickListener mMoreClickListener() {

            return new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    Intent intent = new Intent(getContext(), ECardTutorialActivity.class);
                    getContext().startActivity(intent);
                    // The button is disabled for 500 ms after launching the activity, so repeated
                    // taps in that window do not start it again.
                    v.setEnabled(false);
                    final View veiw = v;
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            veiw.setEnabled(true);
                        }
                    }, 500);
                }
            };
        }

        /**
         * Holds the views of one row; only question, answer and background are set for pair rows,
         * and only more and background for the last row.
         */
        class ViewHolder {
            View background;
            TextView question;
            TextView answer;
            View more;
        }
    }
}
