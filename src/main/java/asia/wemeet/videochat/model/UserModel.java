/*
 * Serializable user profile: account and contact fields, location and hometown, language, motto,
 * sex, birthday, picture, creation time, IM token, emotion and WhatsApp fields.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    public String account_id;
    public String nickname;//昵称
    public String phone_number;
    public String country_code;
    public String country;
    public String city;
    public String latitude;
    public String longitude;
    public String language;
    public String motto;//座右铭
    public int sex;//性别
    public long birthday;
    public String picture;//头像
    public String hometown_country;
    public String hometown_city;
    public long create_time;
    public String im_token;
    /**
     * Starts at -1, which marks that no emotional status has been chosen.
     */
    public int emotion = -1; //感情状态 -1=未选择
    public String whatsapp_id;
    public String whatsapp_code;

}
