/*
 * Holds fixed settings for a setup that serves one city: a display name, a list of city ids taken
 * from loadCities, category and subcategory id lists that are created on first use, fixed category
 * labels, and a nested catalog of selectable place features. The catalog keeps every answer option
 * in one map keyed by id. Two getters build Feature lists from those options on their first call
 * and cache them on a shared singleton. Both getters reach that cache through getInstance, so
 * callers need no setup call first. State lives in static fields, most of them public, or on the
 * shared singleton, so a change made by one caller is visible to every other.
 */
package com.elvavex.guilds.features;

import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.Logics.Models.CityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves only as a holder of static members; nothing here reads instance state of this class.
 */
public class GuildCityConfig {
    /**
     * The two name fields are independent mutable statics, so assigning one leaves the other
     * unchanged.
     */
    public static String guildName = "Antalya Gardi";
    public static String guildNamePersian = "آنتالیا گردی";
    /**
     * Equals the one id that loadCities supplies, but the two are not linked: editing loadCities
     * changes cityIds and leaves this field as it is.
     */
    public static int cityId = 1266;


    /**
     * Filled once during class initialization. The anonymous ArrayList subclass runs its
     * initializer block while the list is being constructed, so the ids are added before the field
     * is assigned. With the current loadCities the result is a one-element list holding 1266.
     */
    public static List<Integer> cityIds = new ArrayList<Integer>() {{
        // loadCities returns a new list on each call, and this is its only caller here, so later
        // calls to loadCities cannot change cityIds.
        for (CityModel cityModel :
                loadCities()
        ) {
            // Keeps only the id from each model; the other CityModel arguments are dropped from
            // this list.
            add(cityModel.cityId);
        }
    }};

    /**
     * Public and null until getCategoryIds first runs, so code that reads the field directly
     * instead of through the getter must handle null.
     */
    public static List<Integer> categoryIds = null;

    /**
     * Creates an empty list on the first call and returns that same instance afterwards, so items
     * one caller adds are seen by all later callers. Setting the field back to null makes the next
     * call start a new empty list.
     */
    public static List<Integer> getCategoryIds() {
        if (categoryIds == null) {
            categoryIds = new ArrayList<>();
        }
        return categoryIds;
    }
    public static List<Integer> subCategoryIds = null;

    /**
     * Follows the same lazy rule as getCategoryIds: one shared list, created empty on first
     * use, with null visible to direct field reads before that.
     */
    public static List<Integer> getSubCategoryIds() {
        if (subCategoryIds == null) {
            subCategoryIds = new ArrayList<>();
        }
        return subCategoryIds;
    }

    /**
     * Builds a fresh list on each call, so a caller may change the result without touching cityIds
     * or another caller's copy.
     */
    public static List<CityModel> loadCities() {
        List<CityModel> list = new ArrayList<>();
        // The first constructor argument matches cityId; the meaning of the later arguments
        // belongs to CityModel.
        list.add(new CityModel(1266, "آنتالیا", 323776));
        return list;
    }

    /**
     * Five labels kept in insertion order; the list is public and mutable, so an add or remove
     * here changes what every reader sees.
     */
    public static List<String> categoryLabels = new ArrayList<String>() {{
        add("سلامت");
        add("خرید");
        add("اقامت");
        add("رستوران");
        add("گردشگری");
    }};

    /**
     * Static nested class, so it is used without any GuildCityConfig instance. Its option map is
     * static, while the two built feature lists live on the single shared instance.
     */
    public static class FeatureCatalog {
        /**
         * Public, so any code may replace or clear it. Setting it to null drops both cached lists,
         * and the next getter call builds fresh ones on a new instance.
         */
        public static FeatureCatalog instance = null;
        // Option values keyed by id, shared by the feature lists below.
        static HashMap<Integer, FeatureValue> featureValues = new HashMap<Integer, FeatureValue>() {{
            // Each key equals the id passed as the second FeatureValue argument, and the keys
            // cover 1 to 250 with no gaps, each put once. A repeated key would silently replace
            // the earlier value. A get on an absent key returns null, and the builders below would
            // add that null to a list without complaint.
            put(1, new FeatureValue("رایگان", 1));
            put(2, new FeatureValue("پولی", 2));
            put(3, new FeatureValue("ندارد", 3));

            // These repeat the labels of 1 to 3 under their own ids, so a stored choice of 4 stays
            // distinct from internet's 1. The same pattern of repeated labels under new ids runs
            // through the whole map.
            put(4, new FeatureValue("رایگان", 4));
            put(5, new FeatureValue("پولی", 5));
            put(6, new FeatureValue("ندارد", 6));
            // Sits beside 4 to 6 because the parking lists use it. HashMap ignores insertion
            // order, so its place here has no effect, and both parking lists add it after the
            // others explicitly.
            put(212, new FeatureValue("دارد", 212));

            // A three-step scale used only by the easy-parking feature in getAllFeatures.
            put(7, new FeatureValue("به راحتی", 7));
            put(8, new FeatureValue("عادی", 8));
            put(9, new FeatureValue("به سختی", 9));

            put(10, new FeatureValue("دارد", 10));
            put(11, new FeatureValue("ندارد", 11));

            put(12, new FeatureValue("دارد", 12));
            put(13, new FeatureValue("ندارد", 13));

            put(14, new FeatureValue("دارد", 14));
            put(15, new FeatureValue("ندارد", 15));

            put(16, new FeatureValue("دارد", 16));
            put(17, new FeatureValue("ندارد", 17));

            // The three options of the online-services feature, the first of the two MultiSelect
            // entries in getAllFeatures.
            put(18, new FeatureValue("فروش", 18));
            put(19, new FeatureValue("رزرو", 19));
            put(20, new FeatureValue("اطلاع رسانی", 20));

            put(21, new FeatureValue("دارد", 21));
            put(22, new FeatureValue("ندارد", 22));

            put(23, new FeatureValue("دارد", 23));
            put(24, new FeatureValue("ندارد", 24));

            // Four options for the delivery feature, which stays single-select even though it has
            // more than two choices.
            put(25, new FeatureValue("رایگان", 25));
            put(26, new FeatureValue("رایگان در محدوده", 26));
            put(27, new FeatureValue("پولی", 27));
            put(28, new FeatureValue("ندارد", 28));

            put(29, new FeatureValue("تلفنی", 29));
            put(30, new FeatureValue("اینترنتی", 30));
            put(31, new FeatureValue("حضوری", 31));

            put(32, new FeatureValue("صبحانه", 32));
            put(33, new FeatureValue("ناهار", 33));
            put(34, new FeatureValue("شام", 34));
            put(35, new FeatureValue("کافی شاپ", 35));

            put(36, new FeatureValue("دارد", 36));
            put(37, new FeatureValue("ندارد", 37));

            put(38, new FeatureValue("دارد", 38));
            put(39, new FeatureValue("ندارد", 39));

            put(40, new FeatureValue("دارد", 40));
            put(41, new FeatureValue("ندارد", 41));

            put(42, new FeatureValue("دارد", 42));
            put(43, new FeatureValue("ندارد", 43));

            put(44, new FeatureValue("دارد", 44));
            put(45, new FeatureValue("ندارد", 45));

            put(46, new FeatureValue("ندارد", 46));
            // The run from 47 to 147 carries labels "0" to "100", so each label equals its id
            // minus 47: id 57 shows "10" and id 147 shows "100". The service-charge loop depends
            // on this run being unbroken.
            put(47, new FeatureValue("0", 47));
            put(48, new FeatureValue("1", 48));
            put(49, new FeatureValue("2", 49));
            put(50, new FeatureValue("3", 50));
            put(51, new FeatureValue("4", 51));
            put(52, new FeatureValue("5", 52));
            put(53, new FeatureValue("6", 53));
            put(54, new FeatureValue("7", 54));
            put(55, new FeatureValue("8", 55));

            put(56, new FeatureValue("9", 56));
            put(57, new FeatureValue("10", 57));
            put(58, new FeatureValue("11", 58));
            put(59, new FeatureValue("12", 59));
            put(60, new FeatureValue("13", 60));

            put(61, new FeatureValue("14", 61));
            put(62, new FeatureValue("15", 62));
            // These three are listed in getAllFeatures in the order 150, 148, 149, not in id
            // order.
            put(63, new FeatureValue("16", 63));
            put(64, new FeatureValue("17", 64));
            put(65, new FeatureValue("18", 65));

            put(66, new FeatureValue("19", 66));
            put(67, new FeatureValue("20", 67));
            put(68, new FeatureValue("21", 68));
            put(69, new FeatureValue("22", 69));
            put(70, new FeatureValue("23", 70));

            put(71, new FeatureValue("24", 71));
            put(72, new FeatureValue("25", 72));
            put(73, new FeatureValue("26", 73));
            put(74, new FeatureValue("27", 74));
            put(75, new FeatureValue("28", 75));

            put(76, new FeatureValue("29", 76));
            put(77, new FeatureValue("30", 77));
            put(78, new FeatureValue("31", 78));
            put(79, new FeatureValue("32", 79));
            put(80, new FeatureValue("33", 80));

            put(81, new FeatureValue("34", 81));
            put(82, new FeatureValue("35", 82));
            put(83, new FeatureValue("36", 83));
            put(84, new FeatureValue("37", 84));
            put(85, new FeatureValue("38", 85));

            put(86, new FeatureValue("39", 86));
            put(87, new FeatureValue("40", 87));
            // Four price marks of growing length, from 178 to 181, which the price feature adds in
            // this order.
            put(88, new FeatureValue("41", 88));
            put(89, new FeatureValue("42", 89));
            put(90, new FeatureValue("43", 90));

            // Seven ambience options, 182 to 188, all given to one Spinner feature.
            put(91, new FeatureValue("44", 91));
            put(92, new FeatureValue("45", 92));
            put(93, new FeatureValue("46", 93));
            put(94, new FeatureValue("47", 94));
            put(95, new FeatureValue("48", 95));

            put(96, new FeatureValue("49", 96));
            put(97, new FeatureValue("50", 97));
            put(98, new FeatureValue("51", 98));
            put(99, new FeatureValue("52", 99));
            put(100, new FeatureValue("53", 100));

            put(101, new FeatureValue("54", 101));
            // From here the ids do not follow the order of use: 195/196 feed the buffet feature,
            // 197/198 bath, 199 to 209 the ground and usage features, and 210/211 the toilet
            // feature.
            put(102, new FeatureValue("55", 102));
            put(103, new FeatureValue("56", 103));
            put(104, new FeatureValue("57", 104));
            put(105, new FeatureValue("58", 105));

            put(106, new FeatureValue("59", 106));
            put(107, new FeatureValue("60", 107));
            put(108, new FeatureValue("61", 108));
            put(109, new FeatureValue("62", 109));
            put(110, new FeatureValue("63", 110));

            put(111, new FeatureValue("64", 111));
            put(112, new FeatureValue("65", 112));
            put(113, new FeatureValue("66", 113));
            put(114, new FeatureValue("67", 114));
            put(115, new FeatureValue("68", 115));

            put(116, new FeatureValue("69", 116));
            // Ids 213 to 220 carry labels "1" to "8", so each label equals its id minus 212; for
            // example, id 216 shows "4". The hotel-star feature adds them one by one rather than
            // in a loop.
            put(117, new FeatureValue("70", 117));
            put(118, new FeatureValue("71", 118));
            put(119, new FeatureValue("72", 119));
            put(120, new FeatureValue("73", 120));

            put(121, new FeatureValue("74", 121));
            put(122, new FeatureValue("75", 122));
            put(123, new FeatureValue("76", 123));
            // From 221 to 250, each odd id and the even id after it form one pair that feeds
            // exactly one feature in getAllFeatures, in order: 221/222 for the pool, then 223/224
            // through 249/250 for the entries from gas to microwave.
            put(124, new FeatureValue("77", 124));
            put(125, new FeatureValue("78", 125));

            put(126, new FeatureValue("79", 126));
            put(127, new FeatureValue("80", 127));
            put(128, new FeatureValue("81", 128));
            put(129, new FeatureValue("82", 129));
            put(130, new FeatureValue("83", 130));

            put(131, new FeatureValue("84", 131));
            put(132, new FeatureValue("85", 132));
            put(133, new FeatureValue("86", 133));
            put(134, new FeatureValue("87", 134));
            put(135, new FeatureValue("88", 135));

            put(136, new FeatureValue("89", 136));
            put(137, new FeatureValue("90", 137));
            put(138, new FeatureValue("91", 138));
            put(139, new FeatureValue("92", 139));
            put(140, new FeatureValue("93", 140));

            put(141, new FeatureValue("94", 141));
            put(142, new FeatureValue("95", 142));
            put(143, new FeatureValue("96", 143));
            put(144, new FeatureValue("97", 144));
            put(145, new FeatureValue("98", 145));

            put(146, new FeatureValue("99", 146));
            put(147, new FeatureValue("100", 147));
            put(148, new FeatureValue("آزاد", 148));

            put(149, new FeatureValue("ممنوع", 149));
            put(150, new FeatureValue("دارای Smoking Area", 150));
            put(151, new FeatureValue("1-5", 151));
            put(152, new FeatureValue("5-10", 152));
            put(153, new FeatureValue("10-20", 153));

            put(154, new FeatureValue("20-30", 154));
            put(155, new FeatureValue("30-40", 155));
            put(156, new FeatureValue("40-50", 156));
            put(157, new FeatureValue("50-70", 157));
            put(158, new FeatureValue("70-100", 158));

            put(159, new FeatureValue("100-150", 159));
            put(160, new FeatureValue("150-200", 160));
            put(161, new FeatureValue("200-300", 161));
            put(162, new FeatureValue("300-400", 162));
            put(163, new FeatureValue("400-500", 163));

            put(164, new FeatureValue("500-700", 164));
            put(165, new FeatureValue("700-1000", 165));
            put(166, new FeatureValue("1000-2000", 166));
            put(167, new FeatureValue("2000-3000", 167));
            put(168, new FeatureValue("3000-5000", 168));

            put(169, new FeatureValue("5000-7000", 169));
            put(170, new FeatureValue("7000-10000", 170));
            put(171, new FeatureValue("10000-20000", 171));
            put(172, new FeatureValue("20000-30000", 172));
            put(173, new FeatureValue("30000-40000", 173));

            put(174, new FeatureValue("40000-50000", 174));
            put(175, new FeatureValue("50000-70000", 175));
            put(176, new FeatureValue("70000-100000", 176));
            put(177, new FeatureValue("100000 به بالا", 177));

            put(178, new FeatureValue("$", 178));
            put(179, new FeatureValue("$$", 179));
            put(180, new FeatureValue("$$$", 180));
            put(181, new FeatureValue("$$$$", 181));

            put(182, new FeatureValue("خانوادگی", 182));
            put(183, new FeatureValue("دنج", 183));
            put(184, new FeatureValue("شلوغ", 184));
            put(185, new FeatureValue("مناسب کودکان", 185));
            put(186, new FeatureValue("جلسه کاری و رسمی", 186));
            put(187, new FeatureValue("میهمان خارجی و VIP", 187));
            put(188, new FeatureValue("گروهی", 188));

            put(189, new FeatureValue("میهمانی کوچک و خودمانی", 189));
            put(190, new FeatureValue("جشن تولد", 190));
            put(191, new FeatureValue("میهمانی رسمی و کاری", 191));

            put(192, new FeatureValue("تامین اجتماعی", 192));
            put(193, new FeatureValue("نیروی های مسلح", 193));
            put(194, new FeatureValue("سایر", 194));

            put(195, new FeatureValue("دارد", 195));
            put(196, new FeatureValue("ندارد", 196));
            put(197, new FeatureValue("دارد", 197));
            put(198, new FeatureValue("ندارد", 198));
            put(199, new FeatureValue("سرپوشیده", 199));
            put(200, new FeatureValue("روباز", 200));
            put(201, new FeatureValue("چمن", 201));
            put(202, new FeatureValue("چمن مصنوعی", 202));
            put(203, new FeatureValue("خاکی", 203));

            put(204, new FeatureValue("سالن", 204));
            put(205, new FeatureValue("خانم ها", 205));
            put(206, new FeatureValue("آقایان", 206));
            put(207, new FeatureValue("خانم ها و آقایان", 207));
            put(208, new FeatureValue("بله", 208));
            put(209, new FeatureValue("خیر", 209));

            put(210, new FeatureValue("دارد", 210));
            put(211, new FeatureValue("ندارد", 211));


            put(213, new FeatureValue("1", 213));
            put(214, new FeatureValue("2", 214));
            put(215, new FeatureValue("3", 215));
            put(216, new FeatureValue("4", 216));
            put(217, new FeatureValue("5", 217));
            put(218, new FeatureValue("6", 218));
            put(219, new FeatureValue("7", 219));
            put(220, new FeatureValue("8", 220));

            put(221, new FeatureValue("دارد", 221));
            put(222, new FeatureValue("ندارد", 222));

            put(223, new FeatureValue("دارد", 223));
            put(224, new FeatureValue("ندارد", 224));
            put(225, new FeatureValue("دارد", 225));
            put(226, new FeatureValue("ندارد", 226));
            put(227, new FeatureValue("دارد", 227));
            put(228, new FeatureValue("ندارد", 228));
            put(229, new FeatureValue("دارد", 229));
            put(230, new FeatureValue("ندارد", 230));

            put(231, new FeatureValue("دارد", 231));
            put(232, new FeatureValue("ندارد", 232));
            put(233, new FeatureValue("دارد", 233));
            put(234, new FeatureValue("ندارد", 234));
            put(235, new FeatureValue("دارد", 235));
            put(236, new FeatureValue("ندارد", 236));
            put(237, new FeatureValue("دارد", 237));
            put(238, new FeatureValue("ندارد", 238));

            put(239, new FeatureValue("دارد", 239));
            put(240, new FeatureValue("ندارد", 240));
            put(241, new FeatureValue("دارد", 241));
            put(242, new FeatureValue("ندارد", 242));
            put(243, new FeatureValue("دارد", 243));
            put(244, new FeatureValue("ندارد", 244));
            put(245, new FeatureValue("دارد", 245));
            put(246, new FeatureValue("ندارد", 246));
            put(247, new FeatureValue("دارد", 247));
            put(248, new FeatureValue("ندارد", 248));
            put(249, new FeatureValue("دارد", 249));
            put(250, new FeatureValue("ندارد", 250));
        }};
        /**
         * Creates the catalog on the first call and returns the same object after that. Both
         * feature getters go through here, which is why no separate setup step is needed.
         */
        public static FeatureCatalog getInstance() {
            if (instance == null) {
                instance = new FeatureCatalog();
            }
            return instance;
        }

        /**
         * Builds the short list once, stores it in the singleton's summaryFeatures and returns
         * that same list on later calls, so changes made to the returned list persist for every
         * caller. Options are the instances stored in featureValues, shared with getAllFeatures
         * rather than copied.
         */
        public static List<Feature> getSummaryFeatures() {
            // getInstance is called separately for the check, the assignment and the return. All
            // three give the same object unless instance is reassigned between them.
            if (getInstance().summaryFeatures == null) {
                getInstance().summaryFeatures = new ArrayList<Feature>() {{
                    add(new Feature("اینترنت", new ArrayList<FeatureValue>() {{
                        // Summary entries often offer fewer options than their full-list versions.
                        // Internet has 1 and 2 here but also 3 in getAllFeatures, and parking
                        // drops 6 but keeps 212.
                        add(featureValues.get(1)); add(featureValues.get(2));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("پارکینگ", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(4)); add(featureValues.get(5));
                        add(featureValues.get(212));
                    }}, Feature.Type.SingleSelect));
                    // Merges ids 10, 12, 14 and 16 into one single-select entry. In getAllFeatures
                    // these ids are the first options of four separate access features, each
                    // paired with its own second option.
                    add(new Feature("دسترسی به حمل و نقل عمومی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(10));
                        add(featureValues.get(12));
                        add(featureValues.get(14));
                        add(featureValues.get(16));
                    }}, Feature.Type.SingleSelect));
                    // Several summary entries hold just one option, as id 21 does here, taken from
                    // a two-option feature in the full list.
                    add(new Feature("کارت خوان", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(21));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("رزرو", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(29)); add(featureValues.get(30)); add(featureValues.get(31));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("نماز خانه", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(44));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("حمام", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(197));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("سرویس بهداشتی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(210));
                    }}, Feature.Type.SingleSelect));
                    // Ids 205 and 206 are two of the three options of one usage feature in
                    // getAllFeatures; here each becomes its own one-option feature.
                    add(new Feature("مناسب برای خانم ها", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(205));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("مناسب برای آقایان", new ArrayList<FeatureValue>() {{
                       add(featureValues.get(206));
                    }}, Feature.Type.SingleSelect));
                }};
            }
            return getInstance().summaryFeatures;
        }
        /**
         * Builds the full list of 48 features once and caches it on the singleton, with the same
         * reuse and shared-change rules as getSummaryFeatures. Feature order is insertion order,
         * not id order.
         */
        public static List<Feature> getAllFeatures() {
            if (getInstance().allFeatures == null) {
                getInstance().allFeatures = new ArrayList<Feature>() {{
                    // Each Feature gets a label, its options in display order and a type; the four
                    // types used here are SingleSelect, MultiSelect, Spinner and NumberPercent.
                    add(new Feature("اینترنت", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(1)); add(featureValues.get(2)); add(featureValues.get(3));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("پارکینگ", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(4)); add(featureValues.get(5)); add(featureValues.get(6));
                        add(featureValues.get(212));
                    }}, Feature.Type.SingleSelect));
                    // The only feature that uses the three-step scale 7 to 9.
                    add(new Feature("جای پارک راحت", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(7)); add(featureValues.get(8)); add(featureValues.get(9));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("دسترسی به مترو", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(10)); add(featureValues.get(11));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("دسترسی به تاکسی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(12)); add(featureValues.get(13));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("دسترسی به اتوبوس", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(14)); add(featureValues.get(15));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("دسترسی به BRT", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(16)); add(featureValues.get(17));
                    }}, Feature.Type.SingleSelect));

                    // One of only two MultiSelect features; the other, near the end, uses ids 32
                    // to 35.
                    add(new Feature("خدمات آنلاین", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(18)); add(featureValues.get(19)); add(featureValues.get(20));
                    }}, Feature.Type.MultiSelect));
                    add(new Feature("کارت خوان", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(21)); add(featureValues.get(22));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("ATM", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(23)); add(featureValues.get(24));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("تحویل در محل", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(25)); add(featureValues.get(26));
                        add(featureValues.get(27)); add(featureValues.get(28));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("فضای باز کودکان", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(36)); add(featureValues.get(37));
                    }}, Feature.Type.SingleSelect));

                    add(new Feature("رزرو", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(29)); add(featureValues.get(30)); add(featureValues.get(31));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("موسیقی زنده", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(38)); add(featureValues.get(39));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("نماز خانه", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(44)); add(featureValues.get(45));
                    }}, Feature.Type.SingleSelect));
                    // The list order, not the id order, is what Feature receives, so reordering
                    // these adds reorders the options.
                    add(new Feature("سیگار کشیدن", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(150)); add(featureValues.get(148)); add(featureValues.get(149));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("فضای باز", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(40)); add(featureValues.get(41));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("فضای VIP", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(42)); add(featureValues.get(43));
                    }}, Feature.Type.SingleSelect));
                    // Both loop bounds are inclusive, giving all 27 ids from 151 to 177.
                    add(new Feature("ظرفیت و تعداد صندلی", new ArrayList<FeatureValue>() {{
                        for (int index = 151; index <= 177; index++) {
                            add(featureValues.get(index));
                        }
                    }}, Feature.Type.Spinner));
                    // Capacity, price, ambience and hotel stars are the four Spinner features, and
                    // each takes its options as a contiguous id run.
                    add(new Feature("سطح قیمت", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(178)); add(featureValues.get(179));
                        add(featureValues.get(180)); add(featureValues.get(181));
                    }}, Feature.Type.Spinner));
                    add(new Feature("نوع محیط", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(182)); add(featureValues.get(183));
                        add(featureValues.get(184)); add(featureValues.get(185));
                        add(featureValues.get(186)); add(featureValues.get(187));
                        add(featureValues.get(188));
                    }}, Feature.Type.Spinner));
                    add(new Feature("قابلیت برگذاری جشن و میهمانی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(189)); add(featureValues.get(190));
                        add(featureValues.get(191));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("خدمات بیمه", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(192)); add(featureValues.get(193));
                        add(featureValues.get(194));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("نوع زمین", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(199)); add(featureValues.get(200));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("جنس زمین", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(201)); add(featureValues.get(202));
                        add(featureValues.get(203)); add(featureValues.get(204));
                    }}, Feature.Type.SingleSelect));
                    // Reuses 205 and 206, which getSummaryFeatures also turns into two separate
                    // one-option features.
                    add(new Feature("قابل استفاده برای", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(205)); add(featureValues.get(206));
                        add(featureValues.get(207));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("شبانه روزی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(208)); add(featureValues.get(209));
                    }}, Feature.Type.SingleSelect));

                    add(new Feature("استخر", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(221)); add(featureValues.get(222));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("بوفه خوراکی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(195)); add(featureValues.get(196));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("سرویس بهداشتی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(210)); add(featureValues.get(211));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("حمام", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(197)); add(featureValues.get(198));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("گاز", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(223)); add(featureValues.get(224));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("آب آشامیدنی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(225)); add(featureValues.get(226));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("اجاق گاز", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(227)); add(featureValues.get(228));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("کابینت", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(229)); add(featureValues.get(230));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("ظروف", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(231)); add(featureValues.get(232));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("فرش", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(233)); add(featureValues.get(234));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("یخچال", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(235)); add(featureValues.get(236));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("میز و صندلی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(237)); add(featureValues.get(238));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("تلویزیون", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(239)); add(featureValues.get(240));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("دستگاه پخش DVD", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(241)); add(featureValues.get(242));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("حیاط", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(243)); add(featureValues.get(244));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("کباب پز", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(245)); add(featureValues.get(246));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("لباسشویی", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(247)); add(featureValues.get(248));
                    }}, Feature.Type.SingleSelect));
                    add(new Feature("مایکروفر", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(249)); add(featureValues.get(250));
                    }}, Feature.Type.SingleSelect));

                    // Meal options 32 to 35 sit near the top of the map but are added only here,
                    // near the end of the list.
                    add(new Feature("سرویس", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(32)); add(featureValues.get(33));
                        add(featureValues.get(34)); add(featureValues.get(35));
                    }}, Feature.Type.MultiSelect));
                    add(new Feature("ستاره هتل", new ArrayList<FeatureValue>() {{
                        add(featureValues.get(213)); add(featureValues.get(214)); add(featureValues.get(215));
                        add(featureValues.get(216)); add(featureValues.get(217)); add(featureValues.get(218));
                        add(featureValues.get(219)); add(featureValues.get(220));
                    }}, Feature.Type.Spinner));
                    // The only NumberPercent feature, and the longest option list, with 101
                    // entries.
                    add(new Feature("حق سرویس", new ArrayList<FeatureValue>() {{
                        // Both bounds are inclusive, so the option at list index i has id 47 + i
                        // and label i; for example, index 15 is id 62, labelled "15".
                        for (int index = 47; index <= 147; index++) {
                            add(featureValues.get(index));
                        }
                    }}, Feature.Type.NumberPercent));
                }};
            }
            // Returns the cached list. If instance was replaced since the last call, this is a new
            // list built on the new instance.
            return getInstance().allFeatures;
        }

        /**
         * Null until getSummaryFeatures first runs; direct reads on a fresh instance see null, so
         * read it through the getter.
         */
        public List<Feature> summaryFeatures;
        /**
         * Null until getAllFeatures first fills it; once set, it is reused for the life of this
         * instance.
         */
        public List<Feature> allFeatures;
    }
}
