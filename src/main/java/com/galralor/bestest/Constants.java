/*
 * Shared constant values for the app, grouped into nested holder classes by purpose: numeric
 * request codes, string keys for extras, HTTP status codes, account identifiers and a Facebook
 * permission list. Every holder, including the outer class, has a private constructor, so none can
 * be instantiated and the values are reached only as static fields. The values carry no behaviour;
 * callers rely on them only being distinct and stable.
 */
package com.galralor.bestest;

public final class Constants {
    private Constants() {
    }

    /**
     * Application identifier string; it differs from TAG below in case.
     */
    public static final String APP_ID = "bestlist";

    /**
     * Log tag used by the app's Log calls, for example in the analytics classes.
     */
    public static final String TAG = "Bestlist";

    /**
     * Integer codes grouped by leading digit: 3xx for challenges, 5xx for images, 6xx for users
     * and 700 for sharing. All ten values are distinct, so a handler can tell them apart by value
     * alone. A new code should not reuse any of them.
     */
    public static final class Requests {
        public static final int CHALLENGE_JOIN_REQUEST = 300;
        public static final int CHALLENGE_JOIN_DIRTY_REQUEST = 301;
        public static final int CHALLENGE_INVITE_REQUEST = 302;
        public static final int CHALLENGE_DIRTY_REQUEST = 303;

        public static final int USER_EDIT_REQUEST = 600;
        public static final int USER_FOLLOWERS_DIRTY_REQUEST = 601;

        public static final int IMAGE_PICKER_REQUEST = 500;
        public static final int MEDIA_IMAGE_REQUEST_CODE = 501;
        public static final int IMAGE_CROP_REQUEST_CODE = 502;

        public static final int SHARE_REQUEST = 700;

        private Requests() {
        }
    }

    /**
     * String keys for values passed between screens. All of them are distinct. Several are dotted
     * paths whose names do not match the value exactly: CHALLENGE_CREATED_NOTIFY maps to
     * "challenge.created" and IMAGE_URI_TO_CROP maps to "image.uri.crop".
     */
    public static final class Extra {
        public static final String KEY = "key";
        public static final String TITLE = "title";
        public static final String POSITION = "position";
        public static final String CHALLENGE_ID = "challenge.id";
        public static final String CHALLENGE_JOIN_ID = "challenge.join.id";
        public static final String CHALLENGE_JOIN = "challenge.join";
        public static final String CHALLENGE_PUBLIC = "challenge.public";
        public static final String CHALLENGE_TITLE = "challenge.title";
        public static final String CHALLENGE_DESCRIPTION = "challenge.description";
        public static final String CHALLENGE_ADJECTIVE = "challenge.adjective";
        public static final String CHALLENGE_ADJECTIVE_CUSTOM = "challenge.adjective.custom";
        public static final String CHALLENGE_ALLOW_MULTIPLE_ENTRY = "challenge.allow.multiple.entry";
        public static final String CHALLENGE_CREATED_NOTIFY = "challenge.created";
        public static final String CHALLENGE_IMAGE = "challenge.image";
        public static final String CHALLENGE_IMAGE_TMP = "challenge.image.tmp";
        public static final String CHALLENGE_IMAGE_CAPTION = "challenge.image.caption";
        public static final String MY_CHALLENGES = "my.challenges";
        public static final String CHALLENGE = "challenge";
        public static final String IMAGE = "image";
        public static final String IMAGE_UPLOAD_MODE = "image.upload.mode";
        public static final String IMAGE_UPLOAD_SOURCE = "image.upload.source";
        public static final String IMAGE_URI_TO_CROP = "image.uri.crop";

        public static final String USER = "user";
        public static final String USER_ID = "user.id";
        public static final String USER_NAME = "user.name";
        public static final String DO_REFRESH = "doRefresh";
        private Extra() {
        }

    }

    /**
     * Standard HTTP status codes. Here 503 Service Unavailable is named for maintenance and 422 is
     * Unprocessable Entity.
     */
    public static final class Http {
        public static final int CONFLICT_STATUS = 409;
        public static final int NOT_FOUND_STATUS = 404;
        public static final int UNPROCESSABLE_ENTITY_STATUS = 422;
        public static final int INTERNAL_SERVER_ERROR_STATUS = 500;
        public static final int MAINTENANCE_STATUS = 503;
        public static final int UNAUTHORIZED_STATUS = 401;

        private Http() {
        }
    }

    /**
     * The auth token type and the account type hold the same string.
     */
    public static final class Auth {
        public static final String AUTHTOKEN_TYPE = "com.galralor.bestlist";
        public static final String BOOTSTRAP_ACCOUNT_TYPE = "com.galralor.bestlist";

        private Auth() {
        }
    }

    public static final class Facebook {
        /**
         * A single comma-separated string with no spaces, so callers must split it to get the
         * individual permissions.
         */
        public static final String PERMISSIONS = "public_profile,email,user_friends";

        private Facebook() {
        }
    }
}
