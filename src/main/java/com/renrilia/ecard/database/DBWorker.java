/*
 * Reads and writes greeting-card records in a local SQLite database through static methods, each
 * of which opens its own SpcDB helper and closes it in finally. A card row in tb_ecard points by
 * key to optional media and template rows. Photo content rows and sticker rows point back to the
 * card by ecard_seq, and each of them also gets its own tb_ecard_position_info row. Saving writes
 * media, then template, then the card, then child rows, so each later row can store the keys
 * returned by earlier inserts. Loading joins the card with its media and template and then queries
 * the child lists by card key. Updating a card is a delete followed by a fresh insert, and the
 * movie-cover methods change single columns of tb_ecard_movie_cover matched by template_id.
 */
package com.renrilia.ecard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.CardContents;
import com.renrilia.ecard.data.MessageCard;
import com.renrilia.ecard.data.PhotoCard;
import com.renrilia.ecard.data.StickerContent;
import com.renrilia.ecard.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 카드테이블에 대한 CRUD 기능을 제공한다
 */

public class DBWorker {
    /**
     * 최근 7일간 등록된 카드 목록을 조회한다.
     * @param context 실행 Activity
     * @return 카드 목록
     */
    public static ArrayList<Card> selectList(Context context) {
        // Callers get an empty list rather than null when the query finds nothing or fails,
        // because the catch below only logs.
        ArrayList<Card> result = new ArrayList<Card>();
        // The helper is opened inside the try and closed in finally, so close runs on every path,
        // including a failed open.
        SpcDB helper = new SpcDB(context);

        Cursor c = null;
        try {
            helper.open();
            SQLiteDatabase db = helper.getReadableDB();

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT \t");
            sb.append("A.ecard_seq \t");                                        //0 이카드 고유키
            sb.append(", A.category_seq \t");                            //1 이카드 카테고리 고유키
            sb.append(", B.template_seq \t");                              //2 템플릿 고유키
            sb.append(", B.template_id \t");                                //3 템플릿 서버고유키
            sb.append(", B.template_path \t");                             //4 템플릿 파일 경로
            sb.append(", B.template_name \t");                             //5 템플릿 파일 명
            sb.append(", B.template_title \t");                            //6 템플릿 이름
            sb.append(", A.register_date ");                                     //7 등록일자
            // The LEFT JOIN keeps cards that have no template row; for those cards, columns 2 to 6
            // come back NULL.
            sb.append("FROM tb_ecard AS A LEFT JOIN tb_ecard_template AS B ON (A.template_seq = B.template_seq) ");
            // SQLite's date('now', ...) is computed in UTC, so the cutoff is the start of the UTC
            // day seven days back, and only rows strictly after it are returned, newest first.
            sb.append("WHERE \tA.register_date >  date('now','start of day','-7 day') ");
            sb.append("ORDER BY \tA.register_date DESC");

            String query = sb.toString();
            // Columns are read by position below, so the index comments beside each selected
            // column must stay in step with the getInt and getString calls in the loop.
            c = db.rawQuery(query, null);
            while (c.moveToNext())
            {
                Card resultBean = new Card();
                resultBean.setEcardSeq(c.getInt(0));
                // category_seq holds the CardType value written by the insert methods, and it is
                // copied into the card's ecard type here.
                resultBean.setEcardType(c.getInt(1));

                resultBean.setTemplateSeq(c.getInt(2));
                resultBean.setTemplateId(c.getInt(3));
                resultBean.setTemplatePath(c.getString(4));
                resultBean.setTemplateName(c.getString(5));
                resultBean.setTemplateTitle(c.getString(6));

                // changeDateString splits the stored register_date. Element 0 becomes the display
                // date and element 1 the display time, and the method is called once for each
                // element.
                String date = StringUtils.changeDateString(c.getString(7))[0];
                String time = StringUtils.changeDateString(c.getString(7))[1];
                resultBean.setRegisterDate(date);
                resultBean.setRegisterTime(time);
                result.add(resultBean);
            }

        } catch (Exception e) {
            // Any exception, including one from open, is only printed, so the caller receives
            // whatever rows were added before the failure.
            e.printStackTrace();
        }
        finally {
            // c stays null when open or rawQuery fails, hence the check before closing it.
            if(c != null){
                c.close();
            }
            helper.close();
        }

        return result;
    }

    /**
     * 카드 타입에 따라 저장할 하위 객체를 결정한다.
     * @param context 실행 Activity
     * @param data 데이터 bean
     * @return 저장성공여부를 반환
     */
    public static boolean insert(Context context, Card data) {
        // Dispatch goes by getCardType, not by runtime class, so data's class must match its type
        // or the cast below throws ClassCastException. MovieCard and any other type fall through
        // to false without writing anything.
        if(data.getCardType() == Card.CardType.MessageCard){
            return insert(context, (MessageCard)data);
        }else if(data.getCardType() == Card.CardType.PhotoCard){
            return insert(context, (PhotoCard)data);
        }else if(data.getCardType() == Card.CardType.MovieCard){
        }

        return false;
    }

    /**
     * Writes an optional media row, an optional template row, and then the card row holding their
     * keys. It returns true only when the card insert yields a positive row id. No child content
     * rows are written for a message card.
     */
    public static boolean insert(Context context, MessageCard data){
        boolean result = false;

        SpcDB helper = new SpcDB(context);

        try {
            helper.open();
            SQLiteDatabase db = helper.getWritableDB();
            // 녹음을 했거나 음악선택을 했다면 미디어 파일 정보 입력
            int media_p = insertMediaData(db, data.getCardType(), data.getMediaData());
            // insertTemplateData returns -1 when the template fields are incomplete or its insert
            // fails.
            int template_p = insertTemplateData(db, data);
            ContentValues cv = new ContentValues();
            // insertMediaData returns 0 when there is no media and -1 on a failed insert, so only
            // a positive key is stored; otherwise media_seq is left out of the row.
            if(media_p > 0){
                cv.put("media_seq", media_p);
            }

            if(template_p > 0){
                cv.put("template_seq", template_p);
            }
            cv.put("category_seq", data.getCardType().getValue());
            cv.put("message", data.getMessage());
            // The card row is inserted without an ecard_seq value, so its key comes from the
            // database; a failed insert returns -1, which maps to false.
            int dataSeq = (int)db.insert("tb_ecard", null, cv);

            if(dataSeq > 0)result = true;
            else result = false;
        }catch (SQLiteException e){
            // Only SQLiteException is caught and logged, leaving result false.
            e.printStackTrace();
        }finally {
            helper.close();
        }
        return result;
    }

    /**
     * Follows the same steps as the message-card insert, then uses the new card key to write user
     * contents and stickers. For example, two photos and one sticker give three position rows, two
     * content rows and one sticker row. The method returns true only if the card row and both
     * child steps all succeed.
     */
    public static boolean insert(Context context, PhotoCard data){
        boolean result = false;

        SpcDB helper = new SpcDB(context);

        try {
            helper.open();
            SQLiteDatabase db = helper.getWritableDB();
            // 녹음을 했거나 음악선택을 했다면 미디어 파일 정보 입력
            int media_p = insertMediaData(db, data.getCardType(), data.getMediaData());
            int template_p = insertTemplateData(db, data);
            ContentValues cv = new ContentValues();
            if(media_p > 0){
                cv.put("media_seq", media_p);
            }

            if(template_p > 0){
                cv.put("template_seq", template_p);
            }
            cv.put("category_seq", data.getCardType().getValue());
            cv.put("message", data.getMessage());
            int dataSeq = (int)db.insert("tb_ecard", null, cv);

            //이카드 기본정보 저장
            if(dataSeq > 0){
                //사용자 컨텐츠 정보 등록
                boolean userCont = insertUserContents(db, data.getPhotoCardContentList(), dataSeq);

                //스티커 정보를 등록
                if(userCont) {
                    // Stickers are written only after every user content succeeded; a failure at
                    // either step makes the method return false.
                    boolean sticker = insertSticker(db, data.getStickerContentList(), dataSeq);

                    if(sticker){
                        result = true;

                    }else result = false;
                }else {
                    result = false;
                }

            }else result = false;

        }catch (SQLiteException e){
            e.printStackTrace();
        }finally {
            helper.close();
        }

        return result;
    }

    /**
     * 카드 타입에 따라 카드 상세 정보를 조회한다.
     * @param context 실행 Activity
     * @param data 데이터 bean
     * @return 조회한 카드, 없으면 null
     */
    public static Card select(Context context, Card data) {
        // Looks up one card by data's ecard_seq and builds the subclass chosen by data's card
        // type, not by the stored category.
        SpcDB helper = new SpcDB(context);
        Cursor c = null;
        Card result = null;
        try {
            helper.open();
            SQLiteDatabase db = helper.getReadableDB();

            StringBuilder sb = new StringBuilder();

            sb.append("SELECT \tA.ecard_seq \t\t\t\t\t\t\t/*이카드 고유키*/ \t");
            sb.append(", A.category_seq\t\t\t\t\t\t/*이카드 카테고리 고유키*/ \t");
            sb.append(", A.message \t\t\t\t\t\t\t/*이카드 메시지*/ \t");
            sb.append(", A.register_date \t\t\t\t\t\t/*임시보관함 등록일자*/ \t");

            sb.append(", B.media_seq \t\t\t\t\t\t\t/*이카드 녹음파일 또는 음악파일 고유키*/ \t");
            sb.append(", B.media_path \t\t\t\t\t\t\t/*이카드 녹음파일 또는 음악파일 경로*/ \t");
            sb.append(", B.media_name \t\t\t\t\t\t\t/*이카드 녹음파일 또는 음악파일 명*/ \t");
            sb.append(", B.media_title \t\t\t\t\t\t/*이카드 음악파일 제목*/ \t");
            sb.append(", B.media_artist \t\t\t\t\t\t/*이카드 음악파일 제작자*/ \t");
            sb.append(", B.media_duration \t\t\t\t\t\t/*이카드 녹음파일 또는 음악파일 재생시간*/ \t");

            sb.append(", C.template_seq \t\t\t\t\t\t/*템플릿 고유키*/ \t");
            sb.append(", C.template_id\t\t\t\t\t\t\t/*템플릿 서버고유키*/ \t");
            sb.append(", C.template_frame\t\t\t\t\t\t/*포토카드 템플릿 프레임 갯수*/ \t");
            sb.append(", C.template_path\t\t\t\t\t\t/*템플릿 파일 경로*/ \t");
            sb.append(", C.template_name\t\t\t\t\t\t/*템플릿 파일 명*/ \t");
            sb.append(", C.template_title\t\t\t\t\t\t/*템플릿 이름*/ ");
            // Both joins are LEFT JOINs, so a card without media or template still comes back,
            // with NULL in those columns.
            sb.append("FROM tb_ecard AS A LEFT JOIN tb_ecard_media AS B ON (A.media_seq = B.media_seq) ");
            sb.append("LEFT JOIN tb_ecard_template AS C ON (A.template_seq = C.template_seq) ");
            sb.append("WHERE \tA.ecard_seq = ? ");

            String query = sb.toString();
            // The key is bound as a selection argument rather than joined into the SQL text.
            c = db.rawQuery(query, new String[] { String.valueOf(data.getEcardSeq()) });
            // convertDataResult runs further queries on db for the child lists while c is still
            // open, so db must stay open until it returns.
            result = convertDataResult(context, db, c, data.getCardType());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(c != null){
                c.close();
            }
            helper.close();
        }

        return result;
    }

    /**
     * 카드와 하위 테이블 데이터를 삭제한다.
     * @param context 실행 Activity
     * @param data 데이터 bean
     * @return 삭제성공여부를 반환
     */
    public static boolean remove(Context context, Card data) {
        // Deletes the template, media, user content, sticker and position rows of a card, and then
        // the card row itself.
        boolean result = false;

        SpcDB helper = new SpcDB(context);
        SQLiteDatabase db = null;
        try {
            helper.open();
            db = helper.getWritableDB();

            // The transaction makes the six deletes commit together; an exception before
            // setTransactionSuccessful means endTransaction rolls all of them back.
            db.beginTransaction();
            result = false;

            // Template and media rows are found by the keys held on data, so those fields must
            // already be filled, as select does. The other rows are found by ecard_seq.
            db.delete("tb_ecard_template", "template_seq=?", new String[] { String.valueOf(data.getTemplateSeq()) });
            db.delete("tb_ecard_media", "media_seq=?", new String[] { String.valueOf(data.getMediaSeq()) });
            db.delete("tb_ecard_user_contents", "ecard_seq=?", new String[] { String.valueOf(data.getEcardSeq()) });
            db.delete("tb_ecard_sticker", "ecard_seq=?", new String[] { String.valueOf(data.getEcardSeq()) });
            // Both insert helpers store ecard_seq on position rows, so this one delete clears the
            // positions of contents and stickers alike.
            db.delete("tb_ecard_position_info", "ecard_seq=?", new String[] { String.valueOf(data.getEcardSeq()) });

            // The result reflects only the card row. Zero rows deleted gives false, yet the
            // transaction is still marked successful, so the child deletes above commit.
            int resultSeq = db.delete("tb_ecard", "ecard_seq=?", new String[] { String.valueOf(data.getEcardSeq()) });
            if(resultSeq > 0) result = true;
            else result = false;

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(db != null){
                // db is null when open or getWritableDB failed, and in that case no transaction
                // was begun.
                db.endTransaction();
            }
            helper.close();
        }
        return result;
    }

    /**
     * 카드를 삭제한 후 다시 저장한다.
     * @param context 실행 Activity
     * @param data 데이터 bean
     * @return 저장성공여부를 반환
     */
    public static boolean update(Context context, Card data) {
        // The insert runs only after remove reports that the card row was deleted, so updating a
        // card that is not in the table returns false and writes nothing. The re-inserted card row
        // gets a new key from the database.
        boolean result = false;

        //하위테이블은 delete후 insert한다.
        if(remove(context, data)){
            result = insert(context, data);
        }

        return result;
    }

    /**
     * Builds the card from the rows of select's cursor. With no rows it returns null. If several
     * rows matched, the last one wins, because each pass creates a new object.
     */
    private static Card convertDataResult(Context context, SQLiteDatabase db, Cursor c, Card.CardType dataType){
        Card result = null;
        boolean addMediaInfo = false;

        while (c.moveToNext())
        {
            // The object type follows the requested dataType, and the same value then decides
            // which child lists are loaded.
            if(dataType == Card.CardType.MessageCard){
                result = new MessageCard();
            }else if(dataType == Card.CardType.PhotoCard){
                result = new PhotoCard();
            }else if(dataType == Card.CardType.MovieCard){

            }

            //============================포토또는 동영상=================================================
            result = getPhotoCardContentList(db, dataType, c.getInt(0), result);

            //============================이카드기본정보=================================================
            result.setEcardSeq(c.getInt(0));
            result.setEcardType(c.getInt(1));
            result.setMessage(c.getString(2));
            result.setRegisterDate(c.getString(3));

            // Indexes 4 to 6 are media columns and 10 to 15 are template columns, matching the
            // SELECT order in select.
            result.setMediaSeq(c.getInt(4));
            result.setMediaPath(c.getString(5));
            result.setMediaName(c.getString(6));

            result.setTemplateSeq(c.getInt(10));

            result.setTemplateId(c.getInt(11));
            // template_frame fills the photo frame count.
            result.setPhotoFrame(c.getInt(12));
            result.setTemplatePath(c.getString(13));
            result.setTemplateName(c.getString(14));
            result.setTemplateTitle(c.getString(15));
        }

        return result;
    }

    /**
     * For any type other than MessageCard this loads the user contents, but only a PhotoCard gets
     * the lists attached, through casts that require result to be a PhotoCard. It returns the same
     * object it was given.
     */
    private static Card getPhotoCardContentList(SQLiteDatabase db, Card.CardType dataType, int ecard_seq, Card result){
        List<CardContents> cardContentList = null;
        List<StickerContent> stickerList;

        if(dataType != Card.CardType.MessageCard) {
            cardContentList = getUserContentList(db, ecard_seq);

            if (dataType == Card.CardType.PhotoCard) {
                //스티커 데이터 SQL Query
                stickerList = getStickerList(db, ecard_seq);
                ((PhotoCard) result).setStickerContentList(stickerList);
                ((PhotoCard) result).setPhotoCardContentList(cardContentList);


            } else if (dataType == Card.CardType.MovieCard) {
            }
        }

        return result;
    }

    /**
     * Returns every content row of the card with its position values. The LEFT JOIN keeps content
     * rows that have no matching position row. SQLiteException propagates to select's catch.
     */
    private static List<CardContents> getUserContentList(SQLiteDatabase db, int ecard_seq) throws SQLiteException {
        List<CardContents> result = new ArrayList<>();
        StringBuilder caSb = new StringBuilder();
        caSb.append("SELECT \tA.ecard_seq \t\t\t\t\t\t\t/*매핑할 카드테이블 고유번호*/ \t");
        caSb.append(", A.user_content_path \t\t\t\t\t/*사용자 컨텐츠 파일 경로*/ \t");
        caSb.append(", A.user_content_name \t\t\t\t\t/*사용자 컨텐츠 파일 명*/ \t");
        caSb.append(", A.user_content_type \t\t\t\t\t/*사용자 컨텐츠 타입*/ \t");
        caSb.append(", A.user_content_duration \t\t\t\t/*동영상카드용 재생시간*/ \t");

        caSb.append(", B.position_x \t\t\t\t\t\t\t/*컨텐츠 X좌표값*/ \t");
        caSb.append(", B.position_y \t\t\t\t\t\t\t/*컨텐츠 Y좌표값*/ \t");
        caSb.append(", B.position_scale \t\t\t\t\t\t/*컨텐츠 Scale값*/ \t");
        caSb.append(", B.position_rotate \t\t\t\t\t/*컨텐츠 Rotate값*/ \t");
        caSb.append(", B.position_order \t\t\t\t\t\t/*컨텐츠 위치 순서*/ ");
        caSb.append("FROM tb_ecard_user_contents AS A LEFT JOIN tb_ecard_position_info AS B ON (A.position_info_seq = B.position_info_seq) ");
        caSb.append("WHERE \tA.ecard_seq = ? ");

        String ca_query = caSb.toString();
        // Columns are read by index 0 to 9 in SELECT order, so reordering the appended columns
        // means changing the getters too.
        Cursor c_ca = db.rawQuery(ca_query, new String[] { String.valueOf(ecard_seq) });
        while (c_ca.moveToNext()) {
            CardContents content = new CardContents();
            content.setEcardSeq(c_ca.getInt(0));
            content.setFilePath(c_ca.getString(1));
            content.setFileName(c_ca.getString(2));
            content.setContentType(c_ca.getString(3));
            content.setDuration(c_ca.getFloat(4));

            content.setPositionX(c_ca.getFloat(5));
            content.setPositionY(c_ca.getFloat(6));
            content.setScale(c_ca.getFloat(7));
            content.setRotate(c_ca.getFloat(8));
            content.setOrder(c_ca.getInt(9));

            result.add(content);
        }
        // This cursor is separate from the caller's, which only closes its own, so it is closed
        // here.
        c_ca.close();
        return result;
    }

    /**
     * Same shape as getUserContentList but for sticker rows. The sticker SELECT has one fewer
     * column, so the position fields start at index 4 instead of 5.
     */
    private static List<StickerContent> getStickerList(SQLiteDatabase db, int ecard_seq) throws SQLiteException {
        List<StickerContent> result = new ArrayList<>();
        StringBuilder stSb = new StringBuilder();
        stSb.append("SELECT \tA.ecard_seq \t\t\t\t\t\t\t/*매핑할 카드테이블 고유번호*/ \t");
        stSb.append(", A.sticker_path \t\t\t\t\t\t/*스티커 파일 경로*/ \t");
        stSb.append(", A.sticker_name \t\t\t\t\t\t/*스티커 파일 명*/ \t");
        stSb.append(", A.sticker_type \t\t\t\t\t\t/*스티커 타입*/ \t");

        stSb.append(", B.position_x \t\t\t\t\t\t\t/*컨텐츠 X좌표값*/ \t");
        stSb.append(", B.position_y \t\t\t\t\t\t\t/*컨텐츠 Y좌표값*/ \t");
        stSb.append(", B.position_scale \t\t\t\t\t\t/*컨텐츠 Scale값*/ \t");
        stSb.append(", B.position_rotate \t\t\t\t\t/*컨텐츠 Rotate값*/ \t");
        stSb.append(", B.position_order \t\t\t\t\t\t/*컨텐츠 위치 순서*/ ");
        stSb.append("FROM tb_ecard_sticker AS A LEFT JOIN tb_ecard_position_info AS B ON (A.position_info_seq = B.position_info_seq) ");
        stSb.append("WHERE \tA.ecard_seq = ? ");

        String ca_query = stSb.toString();
        Cursor c_ca = db.rawQuery(ca_query, new String[] { String.valueOf(ecard_seq) });
        while (c_ca.moveToNext()) {
            StickerContent contents = new StickerContent();
            contents.setEcardSeq(c_ca.getInt(0));
            contents.setFilePath(c_ca.getString(1));
            contents.setFileName(c_ca.getString(2));
            contents.setStickerType(c_ca.getString(3));

            contents.setPositionX(c_ca.getFloat(4));
            contents.setPositionY(c_ca.getFloat(5));
            contents.setScale(c_ca.getFloat(6));
            contents.setRotate(c_ca.getFloat(7));
            contents.setOrder(c_ca.getInt(8));

            result.add(contents);
        }
        c_ca.close();
        return result;
    }

    /**
     * For each content item, writes a position row first so that its row id can be stored as
     * position_info_seq on the content row. An empty list returns true without writing anything.
     * The loop stops at the first failed insert, which db.insert reports as -1, and returns false;
     * rows already written earlier in the loop stay.
     */
    private static boolean insertUserContents(SQLiteDatabase db, List<? extends CardContents> contentsList, int dataSeq){
        boolean result = true;
        if (contentsList.size() > 0) {
            for (CardContents content : contentsList) {
                ContentValues cv = new ContentValues();
                cv.put("ecard_seq", dataSeq);
                cv.put("position_x", content.getPositionX());
                cv.put("position_y", content.getPositionY());
                cv.put("position_scale", content.getScale());
                cv.put("position_rotate", content.getRotate());
                cv.put("position_order", content.getOrder());
                // The position row also stores ecard_seq so that remove can delete positions by
                // card key.
                int pi_p = (int) db.insert("tb_ecard_position_info", null, cv);

                if (pi_p < 0) {
                    result = false;
                    break;
                }

                ContentValues ca = new ContentValues();
                ca.put("ecard_seq", dataSeq);
                ca.put("position_info_seq", pi_p);
                ca.put("user_content_path", content.getFilePath());
                ca.put("user_content_name", content.getFileName());
                ca.put("user_content_type", content.getContentType());

                if(content.getContentsCategoryType() == CardContents.ContentsType.VideoCardContents){

                }
                int seq_p = (int) db.insert("tb_ecard_user_contents", null, ca);

                if (seq_p < 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Works like insertUserContents for the sticker table. Every element must be a StickerContent
     * because of the cast used for sticker_type.
     */
    private static boolean insertSticker(SQLiteDatabase db, List<? extends CardContents> contentsList, int dataSeq){
        boolean result = true;
        if (contentsList.size() > 0) {
            for (CardContents content : contentsList) {
                // As in insertUserContents, the position row written here carries ecard_seq.
                ContentValues cv = new ContentValues();
                cv.put("ecard_seq", dataSeq);
                cv.put("position_x", content.getPositionX());
                cv.put("position_y", content.getPositionY());
                cv.put("position_scale", content.getScale());
                cv.put("position_rotate", content.getRotate());
                cv.put("position_order", content.getOrder());

                int pi_p = (int) db.insert("tb_ecard_position_info", null, cv);

                if (pi_p < 0) {
                    result = false;
                    break;
                }

                ContentValues ca = new ContentValues();
                ca.put("ecard_seq", dataSeq);
                ca.put("position_info_seq", pi_p);
                ca.put("sticker_path", content.getFilePath());
                ca.put("sticker_name", content.getFileName());
                ca.put("sticker_type", ((StickerContent)content).getStickerType());

                if(content.getContentsCategoryType() == CardContents.ContentsType.VideoCardContents){

                }
                int seq_p = (int) db.insert("tb_ecard_sticker", null, ca);

                if (seq_p < 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Writes a template row only when templateId is non-zero and both path and name are set; title
     * and frame are stored as given. Returns the new row id, or -1 when the row is skipped or the
     * insert fails.
     */
    private static int insertTemplateData(SQLiteDatabase db, Card data) {
        int result = -1;
        int templateId = data.getTemplateId();
        String template_path = data.getTemplatePath();
        String template_name = data.getTemplateName();
        String template_title = data.getTemplateTitle();
        int template_frame = data.getPhotoFrame();
        //템플릿 정보 입력
        if(templateId != 0 && template_path != null && template_name != null) {
            ContentValues tpp = new ContentValues();
            tpp.put("template_id", templateId);
            tpp.put("template_title", template_title);
            tpp.put("template_path", template_path);
            tpp.put("template_name", template_name);
            tpp.put("template_frame", template_frame);
            result = (int) db.insert("tb_ecard_template", null, tpp);
        }

        return result;
    }

    /**
     * A null mediaData means no media and returns 0, which keeps it apart from the -1 of a failed
     * insert; callers store only positive keys. For message and photo cards, index 0 is the name
     * and index 1 the path. Movie cards need five elements, or the array access throws.
     */
    private static int insertMediaData(SQLiteDatabase db, Card.CardType cardType, String[] mediaData) throws SQLiteException{
        int result = -1;
        if(mediaData != null) {
            ContentValues mp = new ContentValues();
            if(cardType == Card.CardType.MessageCard || cardType == Card.CardType.PhotoCard) {            //녹음
                mp.put("media_name", mediaData[0]);
                mp.put("media_path", mediaData[1]);
            }else if(cardType == Card.CardType.MovieCard){           //배경음악
                mp.put("media_name", mediaData[0]);
                mp.put("media_path", mediaData[1]);
                mp.put("media_title", mediaData[2]);
                mp.put("media_artist", mediaData[3]);
                mp.put("media_duration", mediaData[4]);
            }
            result = (int) db.insert("tb_ecard_media", null, mp);
        }else{
            result = 0;
        }

        return result;
    }

    /**
     * Overwrites four columns of the movie-cover rows that have the given template_id. Returns how
     * many rows changed, which is 0 when none match, or -1 if a SQLiteException is thrown before
     * the update returns.
     */
    public static int updateMovieCover(Context context, int template_id, String bgColor, String url, String movie_path, String image_path){
        int result = -1;
        SpcDB helper = new SpcDB(context);
        SQLiteDatabase db = null;
        try {
            helper.open();
            db = helper.getWritableDB();
            // A single update is wrapped in a transaction, and endTransaction in finally commits
            // it only when setTransactionSuccessful was reached.
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("template_bgcolor", bgColor);
            cv.put("streaming_url", url);
            cv.put("sample_path", movie_path);
            cv.put("sample_thumb", image_path);

            result = db.update("tb_ecard_movie_cover", cv, "template_id=?", new String[]{String.valueOf(template_id)});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.endTransaction();
            }
            helper.close();
        }
        return result;
    }

    /**
     * Same pattern as updateMovieCover, changing only template_bgcolor; returns the changed row
     * count or -1.
     */
    public static int updateMovieBGColor(Context context, int template_id, String bgColor){
        int result = -1;
        SpcDB helper = new SpcDB(context);
        SQLiteDatabase db = null;
        try {
            helper.open();
            db = helper.getWritableDB();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("template_bgcolor", bgColor);

            result = db.update("tb_ecard_movie_cover", cv, "template_id=?", new String[]{String.valueOf(template_id)});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.endTransaction();
            }
            helper.close();
        }
        return result;
    }

    /**
     * Same pattern as updateMovieCover, changing only streaming_url; returns the changed row count
     * or -1.
     */
    public static int updateMovieStreamingUrl(Context context, int template_id, String url){
        int result = -1;
        SpcDB helper = new SpcDB(context);
        SQLiteDatabase db = null;
        try {
            helper.open();
            db = helper.getWritableDB();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("streaming_url", url);

            result = db.update("tb_ecard_movie_cover", cv, "template_id=?", new String[]{String.valueOf(template_id)});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.endTransaction();
            }
            helper.close();
        }
        return result;
    }

    /**
     * Same pattern as updateMovieCover, changing only sample_thumb; returns the changed row count
     * or -1.
     */
    public static int updateMovieSampleThumb(Context context, int template_id, String image_path){
        int result = -1;
        SpcDB helper = new SpcDB(context);
        SQLiteDatabase db = null;
        try {
            helper.open();
            db = helper.getWritableDB();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("sample_thumb", image_path);

            result = db.update("tb_ecard_movie_cover", cv, "template_id=?", new String[]{String.valueOf(template_id)});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.endTransaction();
            }
            helper.close();
        }
        return result;
    }

    /**
     * Deletes the movie-cover rows for template_id inside a transaction and returns the number
     * deleted, or -1 if a SQLiteException occurs first.
     */
    private static int deleteMovieCover(Context context, int template_id){
        int result = -1;
        SpcDB helper = new SpcDB(context);
        SQLiteDatabase db = null;
        try {
            helper.open();
            db = helper.getWritableDB();

            db.beginTransaction();

            result = db.delete("tb_ecard_movie_cover", "template_id=?", new String[] { String.valueOf(template_id) });

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.endTransaction();
            }
            helper.close();
        }
        return result;
    }

}
