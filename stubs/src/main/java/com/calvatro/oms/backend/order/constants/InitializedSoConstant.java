package com.calvatro.oms.backend.order.constants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OMS order constants: the channel (order sysSource) groups dataex tells apart.
 * The codes are this stand-in's channel codes.
 */
public final class InitializedSoConstant {

    /** Ant (Alipay) channels: their prescriptions are stored as OSS file ids. */
    public static final List<String> ANTS_CHANNELS = Arrays.asList("210013", "210014");
    /** Meituan and Ele.me B2C channels: amounts come from the share rows. */
    public static final List<String> MT_ELM_B2C_CHANNELS = Arrays.asList("210005", "210006");
    /** Third-party B2C channels of JZT: pushed without taking the order's sync flag. */
    public static final List<String> JZT_THIRD_B2C_CHANNELS = Arrays.asList("210001", "210008", "210010");
    /** Channels whose receivers come encoded (so_extend). */
    public static final List<String> RECEIVER_ENCODE_CHANNELS = Arrays.asList("210001", "210008", "210010");

    /** Meituan takeaway (O2O): orders cancelled and set delivering through the Meituan order API. */
    public static final String CHANNEL_CODE_210003 = "210003";
    /** TaiXin: reminder texts for unpaid and self-pick orders. */
    public static final String CHANNEL_CODE_210022 = "210022";

    /** The B2C mall. */
    public static final String CHANNEL_CODE_110001 = "110001";

    /** The O2O mall. */
    public static final String CHANNEL_CODE_110003 = "110003";

    /** The O2O store app: no automatic refusal of after-sales. */
    public static final String CHANNEL_CODE_110102 = "110102";

    /** Third-party O2O channels of JZT: line amounts from the share rows, raw return reasons. */
    public static final List<String> JZT_THIRD_O2O_CHANNELS = Arrays.asList("210002", "210004");

    /** Every O2O channel. */
    public static final List<String> ALL_O2O_CHANNELS = Arrays.asList("110003", "110102", "210002", "210003", "210004");

    /** O2O channels whose orders come through the open delivery platform (ODTS): amounts from so.ext_info. */
    public static final List<String> ORDER_BY_ODTS_O2O_CHANNELS = Arrays.asList("210020");

    /** ZhongAn channels: paid orders may have a zero amount and no payment flow. */
    public static final List<String> ZHONGAN_CHANNELS = Arrays.asList("210015", "0000240003");

    /** A ZhongAn channel whose orders complete only once shipped in full. */
    public static final String CHANNEL_CODE_0000240003 = "0000240003";

    /** Ant channels whose prescriptions go to the prescription centre (no picture upload here). */
    public static final List<String> PUSH_CFZX_CHANNELS = Arrays.asList("210014");

    /** Medical-insurance B2C channels of mdt: status pushes carry order type 2 and the prescription pictures. */
    public static final List<String> MDT_B2C_CHANNELS = Arrays.asList("210016");

    /** After-sale reason code -> its text. */
    public static final Map<String, String> REASON_DETAIL_MAP = Map.of("1", "七天无理由退货", "2", "商品质量问题");

    private InitializedSoConstant() {
    }
}
