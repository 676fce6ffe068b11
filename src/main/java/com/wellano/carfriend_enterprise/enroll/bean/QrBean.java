package com.wellano.carfriend_enterprise.enroll.bean;

/**
 * Answer of /baomingapi/BaoMingUserInfo/GetShareEmpUrl (a coach) and GetShareBmdUrl (an enrollment
 * centre): what the enrollment QR code encodes, the page it shares, and for a coach the name,
 * referral code and photo shown on the code.
 */
public class QrBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String QrCodeContent;
        private String ShareUrl;
        private String Name;
        private String ReferralCode;
        private String Photo;

        public String getQrCodeContent() {
            return QrCodeContent;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public String getName() {
            return Name;
        }

        public String getReferralCode() {
            return ReferralCode;
        }

        public String getPhoto() {
            return Photo;
        }
    }
}
