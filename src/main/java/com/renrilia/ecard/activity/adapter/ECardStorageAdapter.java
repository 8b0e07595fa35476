/*
 * Binds rows of the card storage screen in one of two modes, chosen by the inherited index. Index
 * 1 shows locally saved Card drafts: the title, type icon, template image decoded from disk and
 * date, plus a button whose popup either reopens the card in its editor or removes it from the
 * draft box and asks ECardStorageActivity to refresh. Any other index shows StorageDetailData
 * entries: a to or from icon, the other party's name, a remote thumbnail, a formatted date, a gift
 * mark, and a tap that opens the detail screen. The edit-mode flag decides which action the draft
 * button performs.
 */
package com.renrilia.ecard.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.ecard.activity.ECardMessageActivity;
import com.renrilia.ecard.activity.ECardPhotoActivity;
import com.renrilia.ecard.activity.ECardStorageActivity;
import com.renrilia.ecard.activity.ECardStorageDetailActivity;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.Card.CardType;
import com.renrilia.ecard.database.DBWorker;
import com.renrilia.ecard.network.response.StorageDetailData;
import com.renrilia.ecard.network.response.StorageListData;
import com.renrilia.ecard.storage.DraftBoxManager;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog.OnPopupListener;
import com.renrilia.ecard.util.ImageUtils;
import com.renrilia.ecard.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class ECardStorageAdapter extends StorageAdapterResolver {
    private Context mContext;
    private ViewHolder holder;
    private ImageLoader mImageLoader;
    /**
     * Starts true, so draft rows show the edit icon and the edit popup until setEditMode(false)
     * switches both to delete.
     */
    private boolean isEditMode = true;
    public ECardStorageAdapter(Context c) {
        mContext = c;
        mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getInstance();
        layoutCount = 0;
        // Index 0 selects the sent and received list mode by default.
        super.setIndex(0);
    }

    @Override
    public int getCount() {
        return super.getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a boxed int: the draft's ecard sequence for index 1, otherwise the entry id.
        int result = 0;
        if (super.getIndex() == 1) {
            result = ((Card)super.getList().get(position)).getEcardSeq();
        }else {
            result = ((StorageListData)super.getList().get(position)).getId();
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // setHolderData also stores the new holder in the shared holder field.
            convertView = mInflater.inflate(super.getCurrentLayout(), parent,false);
            holder = setHolderData( convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        int cardTypeResource = 0;
        if (super.getIndex() == 1) {
            String title = ((Card)super.getList().get(position)).getTemplateTitle();
            holder.title.setText(title);
            // A type outside the three known values leaves cardTypeResource at 0, which leaves the
            // icon with no image.
            if (((Card)super.getList().get(position)).getEcardType() == CardType.MessageCard.getValue()){
                cardTypeResource = R.drawable.ecard_ico_outbox_message;
            }else if (((Card)super.getList().get(position)).getEcardType() == CardType.PhotoCard.getValue()){
                cardTypeResource = R.drawable.ecard_ico_outbox_photo;
            }else if (((Card)super.getList().get(position)).getEcardType() == CardType.MovieCard.getValue()){
                cardTypeResource = R.drawable.ecard_ico_outbox_movie;
            }
            holder.cardType.setImageResource(cardTypeResource);
            // The template file path is the stored path and name joined together. decodeFile runs
            // on the UI thread on every bind.
            String bitmapPath = ((Card)super.getList().get(position)).getTemplatePath() + ((Card)super.getList().get(position)).getTemplateName();
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
            // Cancelling any pending ImageLoader task prevents a load started while this recycled
            // view showed a remote row from later replacing the draft image.
            mImageLoader.cancelDisplayTask(holder.image);
            holder.image.setImageBitmap(bitmap);
            String date = ((Card)super.getList().get(position)).getRegisterDate();
            if (date != null) {
                holder.date.setText(date);
            } else {
                holder.date.setText("");
            }
            // Draft rows show the edit button and hide the to or from icon, the gift mark and the
            // read area. The button's icon follows the current edit mode.
            holder.edit.setVisibility(View.VISIBLE);
            if (getEditMode())
                holder.edit.setImageResource(R.drawable.ecard_ico_outbox_save_write);
            else 
                holder.edit.setImageResource(R.drawable.ecard_ico_outbox_save_delete);
            holder.type.setVisibility(View.GONE);
            holder.gift.setVisibility(View.INVISIBLE);
            holder.read_layout.setVisibility(View.INVISIBLE);
            // Both listeners are rebound on every call, so a recycled row never acts on the card
            // it showed earlier. The image itself is not tappable in this mode.
            initEditClickListener(holder.edit,(Card)super.getList().get(position));
            holder.image.setOnClickListener(null);
        }else {

            // Visibilities are reset before the data is read, so a view recycled from a draft row
            // or a gift row starts clean. The gift mark is turned back on only when a present is
            // attached.
            holder.type.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.INVISIBLE);
            holder.gift.setVisibility(View.INVISIBLE);
            holder.read_layout.setVisibility(View.INVISIBLE);

            StorageDetailData data = (StorageDetailData) super.getList().get(position);

            if (data.getDefType() == CardType.MessageCard.getValue()){
                cardTypeResource = R.drawable.ecard_ico_outbox_message;
            }else if (data.getDefType() == CardType.PhotoCard.getValue()){
                cardTypeResource = R.drawable.ecard_ico_outbox_photo;
            }else if (data.getDefType() == CardType.MovieCard.getValue()){
                cardTypeResource = R.drawable.ecard_ico_outbox_movie;
            }
            holder.cardType.setImageResource(cardTypeResource);
            // A card you sent is titled with the receiver's name; a card you received, with the
            // sender's. An empty name clears the title.
            if (data.isSender()) {
                holder.type.setImageResource(R.drawable.ecard_ico_outbox_to);
                if (!StringUtils.isEmpty(data.getReceiverName()))
                    holder.title.setText(data.getReceiverName());
                else
                    holder.title.setText("");
            }else {
                holder.type.setImageResource(R.drawable.ecard_ico_check_get_from);
                if(!StringUtils.isEmpty(data.getSenderName()))
                    holder.title.setText(data.getSenderName());
                else
                    holder.title.setText("");
            }
            // Without a thumbnail URL the pending load is cancelled and the image is cleared;
            // otherwise an earlier row's picture could stay visible.
            if (!StringUtils.isEmpty(data.getThumbUrl()))
                mImageLoader.displayImage(data.getThumbUrl(),holder.image, ImageUtils.getImageOptions());
            else {
                mImageLoader.cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
            }
            if(!StringUtils.isEmpty(data.getRegDt())){
                // Only the date half of the formatted pair is shown.
                String tate[] = getDateFormat(data.getRegDt());
                holder.date.setText(tate[0]);
            } else {
                holder.date.setText("");
            }
            if(data.isHasPresent())
                holder.gift.setVisibility(View.VISIBLE);
            initItemClickListener(holder.image, position,data.isSender(),data.getId());
        }	        
        return convertView;
    }

    private ViewHolder setHolderData(View convertView) {
        holder = new ViewHolder();
        holder.type = (ImageView)convertView.findViewById(R.id.iv_ecard_storage_type);
        holder.edit = (ImageView)convertView.findViewById(R.id.iv_ecard_storage_save_del);
        holder.title = (TextView)convertView.findViewById(R.id.iv_ecard_storage_title);
        holder.image = (ImageView)convertView.findViewById(R.id.iv_ecard_storage_thumb);
        holder.date = (TextView)convertView.findViewById(R.id.iv_ecard_storage_today);
        holder.gift = (ImageView)convertView.findViewById(R.id.iv_ecard_storage_gift);
        holder.read_layout = (LinearLayout)convertView.findViewById(R.id.ll_ecard_storage_read);
        holder.read = (TextView)convertView.findViewById(R.id.tv_ecard_sotrage_read);
        holder.cardType = (ImageView)convertView.findViewById(R.id.storage_type_icon);
        return holder;
    }

    /**
     * The detail screen gets entry 0 for a sent card and 1 for a received one, plus the entry id.
     * Both values are captured as finals when the row is bound.
     */
    private void initItemClickListener(ImageView image, int position,final boolean isSender,final int id) {
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDetail = new Intent(mContext,ECardStorageDetailActivity.class);
                if (isSender)
                    iDetail.putExtra("key_storage_detail_entry", 0);
                else 
                    iDetail.putExtra("key_storage_detail_entry", 1);
                iDetail.putExtra("key_storage_detail_data", id);
                mContext.startActivity(iDetail);
            }
        });	
    }

    private void initEditClickListener(ImageView image,final Card selectedData) {
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EcardPopupDialog mEcardPopupDialog;
                // Edit mode is read when the button is clicked, not when the row is bound, so a
                // mode change also applies to rows already on screen.
                if (getEditMode()) {
                    mEcardPopupDialog = new EcardPopupDialog (mContext, 1);
                    mEcardPopupDialog.setTitle(mContext.getString(R.string.ecard_popup_edit));
                    mEcardPopupDialog.setOnPopupListener(new OnPopupListener() {

                        @Override
                        public void onPopupRightButton() {
                            Intent intent = null;
                            // Message and photo cards each open their own editor activity and have
                            // their CardType set from the numeric type.
                            if (selectedData.getEcardType() == CardType.MessageCard.getValue()) {
                                intent = new Intent(mContext, ECardMessageActivity.class); 
                                selectedData.setCardType(CardType.MessageCard);
                            }else if (selectedData.getEcardType() == CardType.PhotoCard.getValue()) {
                                intent = new Intent(mContext, ECardPhotoActivity.class); 
                                selectedData.setCardType(CardType.PhotoCard);
                            }else if (selectedData.getEcardType() == CardType.MovieCard.getValue()) {
                            }
                            // no edit screen exists for this card type
                            if (intent == null) {
                                return;
                            }
                            // The editor receives the card that DBWorker.select returns for the
                            // selected draft, not the list item itself.
                            Card detailData = DBWorker.select(mContext, selectedData);
                            intent.putExtra("key_card_select_templetid", detailData);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onPopupChecked(boolean isChecked) {
                        }

                        // In both popups the left button and the check box do nothing.
                        @Override
                        public void onPopupLeftButton() {
                        }
                    });
                }else {
                    mEcardPopupDialog = new EcardPopupDialog (mContext, 1);
                    mEcardPopupDialog.setTitle(mContext.getString(R.string.ecard_popup_delete));
                    mEcardPopupDialog.setOnPopupListener(new OnPopupListener() {

                        @Override
                        public void onPopupRightButton() {
                            // Confirming a delete shows a toast, removes the draft through
                            // DraftBoxManager and asks the host activity to reload. The cast
                            // requires mContext to be an ECardStorageActivity.
                            Toast.makeText(mContext, R.string.ecard_storage_delete, Toast.LENGTH_SHORT).show();
                            DraftBoxManager.remove(mContext, selectedData);
                            ((ECardStorageActivity)mContext).refreshDraftBoxData(true);

                        }

                        @Override
                        public void onPopupChecked(boolean isChecked) {
                        }

                        @Override
                        public void onPopupLeftButton() {

                        }
                    });
                }
                // A new dialog is built and shown on every click.
                mEcardPopupDialog.show();
            }		
        });
    }
    public boolean getEditMode() {
        return isEditMode;
    }
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    class ViewHolder{
        ImageView type;
        ImageView edit;
        TextView title;
        ImageView image;
        TextView date;
        ImageView gift;
        LinearLayout read_layout;
        TextView read;
        ImageView cardType;

    }

    /**
     * Reads the string as milliseconds since the epoch; a non-numeric value makes Long.valueOf
     * throw NumberFormatException, and getView does not catch it. Returns the date as yyyy.MM.dd
     * and the time as 12-hour hh:mm:ss. For example, "0" gives the epoch date in the device's time
     * zone.
     */
    private String[] getDateFormat(String dateString ) {
        Date date = new Date(Long.valueOf(dateString));
        String [] string = new String[]{
                StringUtils.formattedDate(date, "yyyy.MM.dd"),
                StringUtils.formattedDate(date, "hh:mm:ss")
        };
        return string;
    }

}
