/*
 * Checks LockProtocol's frame builders, hex helpers and order JSON by comparing whole expected
 * byte arrays and strings with what the builders return. Expected instants come from local(), a
 * Calendar in the default time zone, and are passed to the builders as millisecond strings, which
 * is the form they take. Expected frames are written as ints through bytes(), so values above 0x7F
 * can be given as they appear on the wire.
 */
package com.melleza.lockapp.protocol;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.*;

/**
 * The frame rules set out in the builders' comments: [0]=DD, [2] length, [4]=01 (or the
 * page/block index), [5] group, [6] code, [7] payload length, payload from [8]; minute fields count
 * minutes since 2018-01-01 00:00 local time, 24-bit big-endian.
 */
public class LockProtocolTest {

    /** Local wall-clock time in ms, worked out by the calendar rather than by the app's DateUtil. */
    private static long local(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // Without clear() the instance keeps the current milliseconds and other fields, so the
        // expected instant would drift from a whole second and the minute arithmetic below could
        // be off.
        c.clear();
        // Calendar months start at zero, so March is passed as 3 and set as 2.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // The cast keeps the low 8 bits, so 0xDD becomes the signed byte -35 and a char such as
        // 'A' becomes 65.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    // Key packing: each character's code in decimal, read back two digits at a time as bytes.

    @Test
    public void keyFramesCarryTheKeyCharactersAsBytes() {
        // 02/0A, as the add-lock job sends it: "ABCDEFGH" -> 41..48.
        assertArrayEquals(bytes(0xDD, 0, 10, 0, 0x01, 0x02, 0x0A, 8, 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'),
                LockProtocol.buildKeyFrame("ABCDEFGH"));
        // 10/01, the key every later job opens with: same payload, other group and code.
        assertArrayEquals(bytes(0xDD, 0, 10, 0, 0x01, 0x10, 0x01, 8, 'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'Z'),
                LockProtocol.buildKeyFrameAlt("QWERTYUZ"));
        // A shorter key leaves the rest of the payload 0.
        assertArrayEquals(bytes(0xDD, 0, 10, 0, 0x01, 0x10, 0x01, 8, 'A', 'B', 0, 0, 0, 0, 0, 0),
                LockProtocol.buildKeyFrameAlt("AB"));
    }

    // Date-time and range frames.

    @Test
    public void dateTimeFrameSendsLocalTimeInPlainBinary() {
        // 02/01: two-digit year, month, day, hour (24 h), minute, second; 14:30:09 -> 0E 1E 09.
        long at = local(2024, 3, 5, 14, 30, 9);
        // Here [2] is 8 and [7] is 6. In every frame in these tests, [2] is the payload length
        // plus 2 (10/8, 13/11, 14/12, 8/6).
        assertArrayEquals(bytes(0xDD, 0, 8, 0, 0x01, 0x02, 0x01, 6, 24, 3, 5, 0x0E, 0x1E, 0x09),
                LockProtocol.buildDateTimeFrame(String.valueOf(at)));
        // The fields are plain binary, not BCD: 23 o'clock is sent as 0x17, and 2019 is reduced to
        // 19.
        assertArrayEquals(bytes(0xDD, 0, 8, 0, 0x01, 0x02, 0x01, 6, 19, 12, 31, 23, 59, 58),
                LockProtocol.buildDateTimeFrame(String.valueOf(local(2019, 12, 31, 23, 59, 58))));
    }

    @Test
    public void longRangeFrameCarriesPageHexValueAndMinutesBigEndian() {
        // 02/15 with [4] = page, the item's 8 hex digits, then start and end minutes in 3 bytes each.
        // Both instants in January, so the same zone offset holds: 2195 days and 870 minutes apart.
        long start = (local(2024, 1, 5, 14, 30, 0) - local(2018, 1, 1, 0, 0, 0)) / 60000;
        // 2195 × 1440 + 870 = 3161670 = 0x303E46, which fits the 24-bit minute field.
        assertEquals(0x303E46, start);
        // The end is start + 360 = 0x303E46 + 0x168 = 0x303FAE. The payload's 11 bytes are the FF
        // at [8], 4 bytes of hex item, and 3 + 3 minute bytes.
        assertArrayEquals(bytes(0xDD, 0, 13, 0, 20, 0x02, 0x15, 11, 0xFF, 0x12, 0xAB, 0x00, 0xFF,
                        0x30, 0x3E, 0x46, 0x30, 0x3F, 0xAE),
                LockProtocol.buildLongRangeFrame(20, "12ab00ff", start, start + 360));
    }

    /**
     * 1440 minutes is packed as 00 05 A0 and 65536 as 01 00 00, each in three big-endian bytes.
     */
    @Test
    public void addCardFrameCarriesCardAndWindowOrPermanentMarker() {
        // 02/07: [9..12] the card id, then start/end minutes, or FF x 6 when permanent.
        assertArrayEquals(bytes(0xDD, 0, 13, 0, 0x01, 0x02, 0x07, 11, 0xFF, 0x12, 0xAB, 0x00, 0xFF,
                        0x00, 0x05, 0xA0, 0x01, 0x00, 0x00),
                LockProtocol.buildRangeFrame(false, (byte) 0x12, (byte) 0xAB, (byte) 0x00, (byte) 0xFF, 1440, 65536));
        // With the permanent flag set, the same 1440/65536 window is ignored and all six minute
        // bytes are FF.
        assertArrayEquals(bytes(0xDD, 0, 13, 0, 0x01, 0x02, 0x07, 11, 0xFF, 0x12, 0xAB, 0x00, 0xFF,
                        0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF),
                LockProtocol.buildRangeFrame(true, (byte) 0x12, (byte) 0xAB, (byte) 0x00, (byte) 0xFF, 1440, 65536));
    }

    /**
     * "123456" is padded with F to ten digits and sent as 12 34 56 FF FF. Then 60 = 0x3C and 360 =
     * 0x168 follow in three bytes each.
     */
    @Test
    public void scheduleFramePadsPasswordWithFAndPacksWindow() {
        // 02/04: password in [9..13] padded with F, start/end minutes in [14..19].
        assertArrayEquals(bytes(0xDD, 0, 14, 0, 0x01, 0x02, 0x04, 12, 0xFF, 0x12, 0x34, 0x56, 0xFF, 0xFF,
                        0x00, 0x00, 0x3C, 0x00, 0x01, 0x68),
                LockProtocol.buildScheduleFrame(false, "123456", 60, 360));
    }

    @Test
    public void addLockItemFramesTakeHexDigitsPaddedWithF() {
        // 02/12, 02/13, 02/14: 8 hex digits in [9..12], "1234" -> 12 34 FF FF.
        assertArrayEquals(bytes(0xDD, 0, 13, 0, 0x01, 0x02, 0x12, 11, 0xFF, 0x12, 0x34, 0xFF, 0xFF,
                        0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF),
                LockProtocol.buildTimeFrame("1234"));
        // The B and C variants differ from buildTimeFrame in the code byte [6], 0x13 and 0x14.
        assertEquals(0x13, LockProtocol.buildTimeFrameB("a1b2c3d4")[6]);
        // Lowercase digits are parsed as hex. Only [9..12] is checked, and it holds the first
        // eight digits.
        assertArrayEquals(bytes(0xA1, 0xB2, 0xC3, 0xD4),
                java.util.Arrays.copyOfRange(LockProtocol.buildTimeFrameB("a1b2c3d4e5"), 9, 13));
        assertEquals(0x14, LockProtocol.buildTimeFrameC("00000000")[6]);
    }

    @Test
    public void payloadFrameCarriesBlockIndexAndBytes() {
        // 02/17 with [4] = block: the last of the 13 blocks carries 6 bytes.
        assertArrayEquals(bytes(0xDD, 0, 8, 0, 13, 0x02, 0x17, 6, 1, 2, 3, 4, 5, 0xF0),
                LockProtocol.buildPayloadFrame(13, bytes(1, 2, 3, 4, 5, 0xF0)));
    }

    @Test
    public void minutesSince2018AreSixLowercaseHexDigits() {
        // The epoch itself gives zero. One day later plus 59 s gives 1440 = 0x5a0, because the
        // leftover seconds are dropped.
        assertEquals("000000", LockProtocol.encodeMinutesSince2018(String.valueOf(local(2018, 1, 1, 0, 0, 0))));
        // Partial minutes are dropped.
        assertEquals("0005a0", LockProtocol.encodeMinutesSince2018(String.valueOf(local(2018, 1, 2, 0, 0, 59))));
        // This is the same instant as the long-range test's start, so it is the same value, here
        // in lowercase.
        assertEquals("303e46", LockProtocol.encodeMinutesSince2018(String.valueOf(local(2024, 1, 5, 14, 30, 0))));
        // An empty time string gives an empty result rather than an exception.
        assertEquals("", LockProtocol.encodeMinutesSince2018(""));
    }

    // The order JSON the server relays to the lock.

    @Test
    public void orderJsonEncodesKeyTimesAndPassword() throws Exception {
        // The window opens one day after the epoch (1440 = 0x5a0) and closes after two days (2880
        // = 0xb40).
        long st = local(2018, 1, 2, 0, 0, 0);
        long et = local(2018, 1, 3, 0, 0, 0);
        // The arguments follow the order the assertions read them in: type, key, sn, ct, st, et,
        // pwd, id.
        JSONObject order = new JSONObject(LockProtocol.buildJsonRequest(4, "ABCDEFGH", "DoDo-AABB", "",
                String.valueOf(st), String.valueOf(et), "123456", "7"));
        assertEquals("4", order.getString("type"));
        // Each key character code less 18, in decimal: 'A' (65) -> 47 ... 'H' (72) -> 54.
        assertEquals("4748495051525354", order.getString("emk"));
        assertEquals("DoDo-AABB", order.getString("sn"));
        assertEquals("", order.getString("ct"));
        assertEquals("0005a0", order.getString("st"));
        assertEquals("000b40", order.getString("et"));
        // The password is padded to ten digits with lowercase f.
        assertEquals("123456ffff", order.getString("pwd"));
        assertEquals("7", order.getString("id"));

        // Set time (type 2): the creation time as hex year, month, day, hour, minute, second.
        order = new JSONObject(LockProtocol.buildJsonRequest(2, "AB", "DoDo-AABB",
                String.valueOf(local(2024, 3, 5, 14, 30, 9)), "", "", "", ""));
        assertEquals("2", order.getString("type"));
        // 'A' (65) and 'B' (66), less 18, give 47 and 48.
        assertEquals("4748", order.getString("emk"));
        // The fields are 2024 → 24 = 0x18, 03, 05, 14 = 0x0e, 30 = 0x1e, 09.
        assertEquals("1803050e1e09", order.getString("ct"));
        assertEquals("", order.getString("st"));
        assertEquals("", order.getString("pwd"));
    }

    // Hex helpers.

    @Test
    public void hexHelpersFormatAndParse() {
        // The output is uppercase, and the negative byte 0x80 still prints as 80, not as a
        // sign-extended value.
        assertEquals("0AFF7F80", LockProtocol.toHex(bytes(0x0A, 0xFF, 0x7F, 0x80)));
        // Each byte is followed by a space, including the last one.
        assertEquals("0A FF ", LockProtocol.toSpacedHex(bytes(0x0A, 0xFF)));
        assertEquals("", LockProtocol.toSpacedHex(new byte[0]));
        // The card reply 02/46: 12 bytes, the card in [8..11].
        assertEquals("12AB00FF", LockProtocol.parseCardNo(
                bytes(0xDD, 0, 6, 0, 0x01, 0x02, 0x46, 4, 0x12, 0xAB, 0x00, 0xFF)));
        // The version text of the 02/63 and 02/66 replies; bytes above 7F become '\0'.
        assertEquals("V1.3.0", LockProtocol.bytesToChars(bytes('V', '1', '.', '3', '.', '0')));
        // A byte above 0x7F becomes '\0' and does not end the text.
        assertEquals("A\0", LockProtocol.bytesToChars(bytes('A', 0x80)));
        // Both uppercase and lowercase digits are parsed.
        assertArrayEquals(bytes(0xFF, 0x00, 0x1A), LockProtocol.hexToBytes("ff001A"));
        // With an odd number of digits, the last nibble is dropped.
        assertArrayEquals(bytes(0x12), LockProtocol.hexToBytes("123"));
        // A single space gives no bytes.
        assertEquals(0, LockProtocol.hexToBytes(" ").length);
        // Values are padded to at least two lowercase digits but never cut: 300 gives "12c".
        assertEquals("05", LockProtocol.toTwoDigitHex(5));
        assertEquals("12c", LockProtocol.toTwoDigitHex(300));
    }
}
