/*
 * Declares string constants in a top-level set plus nested Parent, Teacher and Common interfaces,
 * with no methods and no state. Interface fields are implicitly public static final, and string
 * literals make them compile-time constants, so the compiler copies each value into every class
 * that names it; a changed value reaches callers only once they are recompiled. Parent values
 * begin with "par" or "parent", and Teacher values with "tea" or "teacher". Values mix camelCase
 * and snake_case forms, so a name does not reliably predict its string.
 */
package com.altavio.constant;

public interface IUmeng {
    /**
     * Record and Gallery begin with an underscore, so appended to another key they stay separated;
     * e.g. "teaMain" + Record gives "teaMain_Record".
     */
    String Record = "_Record";
    String Gallery = "_Gallery";
    /**
     * The value is lowercase "umeng", unlike the field name.
     */
    String Umeng = "umeng";

    /**
     * Nested interfaces in an interface are implicitly public and static, so callers reach these
     * as IUmeng.Parent.NAME without an instance.
     */
    interface Parent {
        String PARENT_URL = "parent_url";//URL唤起
        String PARENT_MAIN = "parentMain";
        String PARENT_ADD_MEDIA = "parent_add_media";

        /**
         * Keys named PAR_MAIN_ use values starting with "parMain", each in camelCase.
         */
        String PAR_MAIN_SCAN = "parMainScan";//扫描
        String PAR_MAIN_CREATE_NOTE = "parMainCreateNote";
        String PAR_MAIN_UPDATE_NOTE = "parMainUpdateNote";
        String PAR_MAIN_DELETE_NOTE = "parMainDeleteNote";

        //发布成长记录
        String PAR_MAIN_ADD_GALLERY = "parMainAddGallery";//添加
        String PAR_ADD_RECORD_MEDIA = "parAddRecordMedia";//选择图片或视频按钮
        String PAR_ADD_GALLERY_TAG = "parAddGalleryTag";//选择标签
        String PAR_ADD_STORY_INPUT = "parAddStoryInput";//键入文本
        String PAR_CHOOSE_STORY_MEDIA_PREVIEW = "parChooseStoryMediaPreview";//预览
        /**
         * The value ends with an underscore, so text appended to it stays separated; e.g. adding
         * "2" gives "parChooseStoryMediaOriginPhoto_2".
         */
        String PAR_CHOOSE_STORY_MEDIA_ORIGIN_PHOTO_ = "parChooseStoryMediaOriginPhoto_";
        String PAR_ADD_GALLERY_PREVIEW = "parAddGalleryPreview";
        String PAR_CHILDREN_CHOOSE_CONFIRM = "parChildrenChooseConfirm";//记录可见人选择确认
        String PAR_CHOOSE_RECOMMEND_TAGS = "parChooseRecommendTags";//左侧推荐标签选择
        String PAR_CHOOSE_CUSTOM_TAG = "parChooseCustomTag";//添加标签
        String PAR_CHOOSE_TAG_SEARCH = "parChooseTagSearch";//搜索标签
        String PAR_ADD_GALLERY_CONFIRM = "parAddGalleryConfirm";//确认选择标签
        String PAR_ADD_STORY_PERMISSION = "parAddStoryPermission";//权益选择
        String PAR_ADD_STORY_NEXT = "parAddStoryNext";//家长点击下一步
        /**
         * The value ends with an underscore even though the field name does not.
         */
        String PAR_ADD_GALLERY_ORIGIN_PHOTO = "parAddGalleryOriginPhoto_";//查看原图
        /**
         * Keys named PARENT_MAIN_ here use camelCase values starting with "parentMain", not the
         * snake_case form used further down.
         */
        String PARENT_MAIN_MORE = "parentMainMore";
        String PAR_MAIN_CHILD_AVATAR = "parMainChildAvatar";
        String PAR_MAIN_CHILD_DETAIL = "parMainChildDetail";
        String PAR_MAIN_STATISTICS = "parMainStatistics";
        String PAR_MAIN_CHOOSE_CHILD = "parMainChooseChild";
        String PARENT_MAIN_UPLOADCENTER = "parentMainUploadCenter";
        String PARENT_MAIN_SEARCH = "parentMainSearch";
        String PAR_ADD_STORY_LOCATION = "parAddStoryLocation";
        String PAR_ADD_STORY_TAG = "parAddStoryTag";
        String PAR_CHOOSE_CHILD = "parChooseChild";
        /**
         * Each of these three keys has a Teacher twin whose value swaps "par" for "tea", such as
         * TEA_MEDIA_SELECTOR.
         */
        String PAR_MEDIA_SELECTOR = "parMediaSelector";
        String PAR_MEIDA_ITEM = "parMeidaItem";
        String PAR_VIDEO_SHOT = "parVideoShot";
        /**
         * Translate, original-text and copy keys pair with TEA_TRANSLATE, TEA_TEXT_ORIGINAL and
         * TEA_COPY in Teacher.
         */
        String PAR_TRANSLATE = "parTranslate";
        String PAR_TEXT_ORIGINAL = "parTextOriginal";
        String PAR_COPY = "parCopy";
        String PAR_ADDRESS_NEARBY = "parAddressNearby";
        String PAR_ADDRESS_SEARCH = "parAddressSearch";
        //点点点部分
        String PARENT_MAIN_DISCOVERY = "parentMainDiscovery";
        //发现
        String PAR_MAIN_SHARE = "parMainShare";
        /**
         * PAR_MAIN_DISCOVER and PARENT_MAIN_DISCOVERY differ in both name and value, so each is a
         * separate key.
         */
        String PAR_MAIN_DISCOVER = "parMainDiscover";
        String PARENT_ARTICLE_WANT_TO_GO = "parentArticleWantToGo";
        String PARENT_ARTICLE_BEEN_TO = "parentArticleBeenTo";
        String PARENT_ARTICLE_SHARE = "parentArticleShare";

        /**
         * Every bookshelf key here has a value containing "Bookshelf", in camelCase with a
         * "parent" prefix.
         */
        String PARENT_BOOKSHELF_READ_ADD = "parentBookshelfReadAdd";
        String PARENT_BOOKSHELF_READ_AND_COMMENT = "parentBookshelfReadAndComment";
        String PARENT_MAIN_BOOKSHELF_SEARCH = "parentMainBookshelfSearch";
        String PARENT_MAIN_BOOKSHELF = "parentMainBookshelf";
        String PARENT_MAIN_BOOKSHELF_IMPORT = "parentMainBookshelfImport";
        String PARENT_ADD_TO_BOOKSHELF = "parentAddToBookshelf";
        String PARENT_REMOVE_TO_BOOKSHELF = "parentRemoveToBookshelf";

        /**
         * The want-to-go action and its cancel are separate keys rather than one key with a flag.
         */
        String PARENT_INTERESTING_WANT_TO_GO_CANCEL = "parentInterestingWantToGoCancel";
        String PARENT_INTERESTING_WANT_TO_GO = "parentInterestingWantToGo";
        String PARENT_INTERESTING_BEEN_TO = "parentInterestingBeenTo";
        String PARENT_INTERESTING_SHARE = "parentInterestingShare";
        String PARENT_INTERESTING_SEARCH = "parentInterestingSearch";

        /**
         * PAR_GALLERY_DETAIL_RATING's value ends with an underscore although its name does not.
         */
        String PAR_GALLERY_DETAIL_SHARE = "parGalleryDetailShare";
        String PAR_GALLERY_DETAIL_RATING = "parGalleryDetailRating_";
        String PAR_GALLERY_DETAIL_WHOLE_PICTURE = "parGalleryDetailWholePicture";
        String PAR_GALLERY_DETAIL_SHOW_TAG = "parGalleryDetailShowTag";
        String PAR_GALLERY_DOWNLOAD = "parGalleryDownload";
        String PAR_GALLERY_CHILDREN_CHOOSE = "parGalleryChildrenChoose";
        //班级圈
        String PAR_MAIN_COMMENT = "parMainComment";
        /**
         * Comment, reply and rating keys pair with TEA_MAIN_COMMENT, TEA_MAIN_REPLY_COMMENT and
         * TEA_MAIN_RATING in Teacher.
         */
        String PAR_MAIN_REPLY_COMMENT = "parMainReplyComment";
        String PAR_MAIN_RATING = "parMainRating";

        //动态文本
        String PAR_ADD_STORY_DATE_TIME = "parAddStoryDateTime";//点击选择时间
        String PAR_ADD_STORY_CHOOSE_TIME = "parAddStoryChooseTime";//选择时间
        String PAR_ADD_STORY_CURRENT_TIME = "parAddStoryCurrentTime";//选择当前时间

        /**
         * From here to PARENT_MAIN_FILTER_TEACHER_STORY each value is its field name in lowercase,
         * e.g. PARENT_MAIN_ADD_CHILD gives "parent_main_add_child".
         */
        String PARENT_MAIN_INVITE_GUARDIAN = "parent_main_invite_guardian";
        String PARENT_MAIN_INVITE_RELATION = "parent_main_invite_relation";
        String PARENT_MAIN_FOLLOW_CHILD = "parent_main_follow_child";


        String PARENT_MAIN_ADD_CHILD = "parent_main_add_child";
        String PARENT_NOTIFICATION_SYSTEM = "parent_notification_system";

        String PARENT_NOTIFICATION_BULLETIN = "parent_notification_bulletin";
        String PARENT_NOTIFICATION_NEW = "parent_notification_new";
        String PARENT_CAMPUS_TABLE = "parent_campus_table";
        String PARENT_CAMPUS_ATTENDANCE = "parent_campus_attendance";

        /**
         * The upload-center retry and give-up keys mirror TEACHER_UPLOAD_CENTER_RETRY and
         * TEACHER_UPLOAD_CENTER_GIVE_UP.
         */
        String PARENT_CAMPUS_CHOOSE_SCHOOL = "parent_campus_choose_school";
        String PARENT_UPLOAD_CENTER_RETRY = "parent_upload_center_retry";
        String PARENT_UPLOAD_CENTER_GIVE_UP = "parent_upload_center_give_up";

        String PARENT_CAMPUS_CALENDAR = "parent_campus_calendar";
        String PARENT_CAMPUS_CONVERSATION = "parent_campus_conversation";
        String PARENT_CAMPUS_LESSON_HOUR_STATISTICS = "parent_campus_lesson_hour_statistics";
        String PARENT_CAMPUS_ABSENCE = "parent_campus_absence";
        String PARENT_CAMPUS_RECIPE = "parent_campus_recipe";
        String PARENT_CAMPUS_RESERVATION = "parent_campus_reservation";
        String PARENT_CAMPUS_ANALYSIS = "parent_campus_analysis";
        /**
         * The _SUCCESS key is a separate value from the plain head-image key, so the two are told
         * apart by string alone.
         */
        String PARENT_MAIN_CHANGE_HEAD_IMAGE = "parent_main_change_head_image";
        String PARENT_MAIN_CHANGE_HEAD_IMAGE_SUCCESS = "parent_main_change_head_image_success";
        /**
         * Letter create and view-members keys mirror TEACHER_LETTER_CREATE and
         * TEACHER_LETTER_VIEW_MEMBERS.
         */
        String PARENT_LETTER_CREATE = "parent_letter_create";
        String PARENT_LETTER_VIEW_MEMBERS = "parent_letter_view_members";
        /**
         * These three URL link keys differ only in their last word: story, letter or bulletin.
         */
        String PARENT_URL_LINK_WITH_STORY = "parent_url_link_with_story";
        String PARENT_URL_LINK_WITH_LETTER = "parent_url_link_with_letter";
        String PARENT_URL_LINK_WITH_BULLETIN = "parent_url_link_with_bulletin";
        String PARENT_MAIN_FILTER_PARENT_STORY = "parent_main_filter_parent_story";
        String PARENT_MAIN_FILTER_TEACHER_STORY = "parent_main_filter_teacher_story";
        /**
         * The value "parImageCamera" does not follow the field name; Teacher's
         * TEA_MAIN_ITEM_CAMERA uses the same form, "teaImageCamera".
         */
        String PAR_MAIN_ITEM_CAMERA = "parImageCamera";
    }

    /**
     * Every field whose name starts with TEACHER_ holds that name in lowercase, e.g.
     * TEACHER_LESSON_TABLE gives "teacher_lesson_table"; TEA_-named fields use camelCase values
     * instead.
     */
    interface Teacher {
        String TEACHER_ADD_MEDIA = "teacher_add_media";
        /**
         * The name has no TEA_ prefix, yet its value starts with "teaMain" like the other
         * main-screen keys.
         */
        String FILE_ACCESS = "teaMainFileAccess";//个体”故事“上传文件    选择文件点击右下角上传按钮
        String TEACHER_URL = "teacher_url";
        String TEACHER_BIND_ABILITY = "teacher_bind_ability";//目标 封面上绑定目标
        String TEACHER_LESSON_DETAIL_BIND_ABILITY = "teacher_lesson_detail_bind_ability";//目标 （过程性故事） 绑定目标 添加能力
        String TEACHER_LESSON_DETAIL_ADD_INDIVIDUAL_STORY = "teacher_lesson_detail_add_individual_story";
        String TEACHER_LESSON_DETAIL_ADD_LESSON_STORY = "teacher_lesson_detail_add_lesson_story";
        String TEACHER_LESSON_DETAIL_VIEW_STORY = "teacher_lesson_detail_view_story";
        String TEACHER_LESSON_TABLE = "teacher_lesson_table";
        /**
         * These choose and search keys mirror Parent ones with "par" swapped for "tea", e.g.
         * TEA_CHOOSE_TAG_SEARCH and PAR_CHOOSE_TAG_SEARCH.
         */
        String TEA_CHOOSE_STUDENT_ALL = "teaChooseStudentAll";
        String TEA_SEARCH_INPUT = "teaSearchInput";
        String TEA_SEARCH_TAG_TYPE = "teaSearchTagType";
        String TEA_CHOOSE_TAG_SEARCH = "teaChooseTagSearch";
        String TEA_CHOOSE_RECOMMEND_TAGS = "teaChooseRecommendTags";
        String TEA_CHOOSE_CUSTOM_TAG = "teaChooseCustomTag";
        String TEA_CHOOSE_STORY_MEDIA_PREVIEW = "teaChooseStoryMediaPreview";
        /**
         * Name and value end with an underscore, the same form as
         * PAR_CHOOSE_STORY_MEDIA_ORIGIN_PHOTO_.
         */
        String TEA_CHOOSE_STORY_MEDIA_ORIGIN_PHOTO_ = "teaChooseStoryMediaOriginPhoto_";

        /**
         * Main-screen keys all use values starting with "teaMain".
         */
        String TEA_MAIN_DISCOVER = "teaMainDiscover";//发现按钮
        String TEA_MAIN_CREATE = "teaMainCreate";//发布文章
        String TEA_MAIN_SIGN_IN = "teaMainSignIn";//签到
        String TEA_MAIN_SIGN_OUT = "teaMainSignOut";//签退
        String TEA_MAIN_SCAN = "teaMainScan";//扫描
        String TEA_MAIN_STU = "teaMainStu";//学生故事
        String TEA_MAIN_COMMENT = "teaMainComment";//评论
        String TEA_MAIN_REPLY_COMMENT = "teaMainReplyComment";//回复评论
        String TEA_MAIN_RATING = "teaMainRating";//赞

        String TEA_MAIN_UPLOADCENTER = "teaMainUploadCenter";//上传中心
        String TEA_MAIN_SEARCH = "teaMainSearch";//搜索

        /**
         * Keys named TEA_ADD_RECORD_ use values starting with "teaAddRecord"; hierarchy tags and
         * plain tags get separate keys.
         */
        String TEA_ADD_RECORD_INPUT = "teaAddRecordInput";
        String TEA_ADD_RECORD_PERMISSION = "teaAddRecordPermission";//权益选择（全体可见）
        String TEA_ADD_RECORD_MEDIA = "teaAddRecordMedia";//上传图片和视频
        String TEA_ADD_RECORD_STORY_TYPE = "teaAddRecordStoryType";
        String TEA_ADD_RECORD_HIERARCHY_TAG = "teaAddRecordHierarchyTag";//分层标签
        String TEA_ADD_RECORD_TAG = "teaAddRecordTag";//普通标签

        String TEA_ADD_RECORD_LOCATION = "teaAddRecordLocation";
        String TEA_COPY = "teaCopy";
        String TEA_TRANSLATE = "teaTranslate";
        String TEA_TEXT_ORIGINAL = "teaTextOriginal";
        /**
         * The TEA_STU_ keys are distinct from TEA_TRANSLATE, TEA_TEXT_ORIGINAL and TEA_COPY above,
         * so the same action counts separately on the student-story view.
         */
        String TEA_STU_TRANSLATE = "teaStuTranslate";
        String TEA_STU_TEXT_ORIGINAL = "teaStuTextOriginal";
        String TEA_STU_COPY = "teaStuCopy";
        String TEA_ADDRESS_NEARBY = "teaAddressNearby";
        String TEA_ADDRESS_SEARCH = "teaAddressSearch";
        String TEA_MEDIA_SELECTOR = "teaMediaSelector";
        String TEA_MEIDA_ITEM = "teaMeidaItem";
        String TEA_VIDEO_SHOT = "teaVideoShot";
        String TEA_MAIN_ITEM_CAMERA = "teaImageCamera";
        /**
         * Show and not-show are separate keys rather than one key with a value.
         */
        String TEA_STU_STORY_SHOW_PARENT = "teaStuStoryShowParent";
        String TEA_STU_STORY_NOT_SHOW_PARENT = "teaStuStoryNotShowParent";
        String TEA_STU_STORY_CHOOSE = "teaStuStoryChoose";
        String TEACHER_STUDENT_STORY_SEARCH_CLASS = "teacher_student_story_search_class";
        String TEACHER_STUDENT_STORY_SEARCH_STUDENT = "teacher_student_story_search_student";
        String TEACHER_STUDENT_STORY_SELECT_ALL = "teacher_student_story_select_all";

        /**
         * Lesson-story keys differ from the individual-story group below only in the "lesson" and
         * "individual" words.
         */
        String TEACHER_ADD_LESSON_STORY_CLASS_MEMBER = "teacher_add_lesson_story_class_member";
        String TEACHER_ADD_LESSON_STORY_TAG = "teacher_add_lesson_story_tag";
        String TEACHER_ADD_LESSON_STORY_PUBLISH = "teacher_add_lesson_story_publish";

        String TEACHER_ADD_INDIVIDUAL_STORY_DELETE = "teacher_add_individual_story_delete";//主页面删除 点击动态文本里面的删除图标
        String TEACHER_ADD_INDIVIDUAL_STORY_EDIT = "teacher_add_individual_story_edit";//修改
        String TEACHER_ADD_INDIVIDUAL_STORY_BIND_ABILITY = "teacher_add_individual_story_bind_ability";
        String TEACHER_ADD_INDIVIDUAL_STORY_ADD_STUDENTS = "teacher_add_individual_story_add_students";//点击选择学生
        String TEACHER_ADD_INDIVIDUAL_STORY_PUBLISH = "teacher_add_individual_story_publish";//点击发布按钮数据上报

        /**
         * Both keys start with "teacher_main_" but name different screens.
         */
        String TEACHER_MAIN_LESSON_DETAIL = "teacher_main_lesson_detail";//跳转绑定能力的页面
        String TEACHER_MAIN_FAST_INDIVIDUAL_STORY = "teacher_main_fast_individual_story";//个体故事快速创建

        /**
         * Select and search keys each come in a user and a class variant.
         */
        String TEACHER_FEED_SELECT_USER = "teacher_feed_select_user";
        String TEACHER_FEED_SELECT_CLASS = "teacher_feed_select_class";
        String TEACHER_FEED_SEARCH_USER = "teacher_feed_search_user";
        String TEACHER_FEED_SEARCH_CLASS = "teacher_feed_search_class";

        /**
         * Ability item keys split by screen, "choose" or "show_list", then by action: info, add or
         * delete.
         */
        String TEACHER_ABILITY_CHOOSE_ABILITY_ITEM_INFO = "teacher_ability_choose_ability_item_info";
        String TEACHER_ABILITY_CHOOSE_ABILITY_ITEM_ADD = "teacher_ability_choose_ability_item_add";
        String TEACHER_ABILITY_SHOW_LIST_ITEM_INFO = "teacher_ability_show_list_item_info";
        String TEACHER_ABILITY_SHOW_LIST_ITEM_DELETE = "teacher_ability_show_list_item_delete";
        String TEACHER_ABILITY_SHOW_LIST_ITEM_ADD = "teacher_ability_show_list_item_add";

        /**
         * Give-up and retry mirror Parent's upload-center pair with "parent" swapped for
         * "teacher".
         */
        String TEACHER_UPLOAD_CENTER_GIVE_UP = "teacher_upload_center_give_up";
        String TEACHER_UPLOAD_CENTER_RETRY = "teacher_upload_center_retry";

        String TEACHER_LETTER_CREATE = "teacher_letter_create";
        String TEACHER_LETTER_VIEW_MEMBERS = "teacher_letter_view_members";
    }


    /**
     * Common declares no members, so any reference to IUmeng.Common.NAME fails to compile.
     */
    interface Common {

    }

}
