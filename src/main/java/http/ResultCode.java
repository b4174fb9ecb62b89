/*
 * Maps the numeric result codes 0 to 9 from responses onto named enum constants. fromCode switches
 * over the literals 1 to 9, and any other number, including 0 and unknown codes, yields Success.
 */
package http;

public enum ResultCode {
    Success(0),
    ServerBusy(1),
    DataDecodeErr(2),
    ProcessErr(3),
    AppNotFound(4),
    AppKeyNotMatch(5),
    VersionNotSupport(6),
    EncodeTypeNotSupport(7),
    CrcErr(8),
    EmptyBody(9);

    ResultCode(int code) {
        this.code = code;
    }

    /**
     * fromCode matches literal numbers rather than reading this field, so a new constant also
     * needs its own case there.
     */
    private final int code;

    public static ResultCode fromCode(int respCode) {
        // Default result for every unmatched input, so fromCode(42) and fromCode(-1) both return
        // Success.
        ResultCode resultCode = ResultCode.Success;
        switch (respCode) {
            case 1:
                resultCode = ResultCode.ServerBusy;
                break;
            case 2:
                resultCode = ResultCode.DataDecodeErr;
                break;
            case 3:
                resultCode = ResultCode.ProcessErr;
                break;
            case 4:
                resultCode = ResultCode.AppNotFound;
                break;
            case 5:
                resultCode = ResultCode.AppKeyNotMatch;
                break;
            case 6:
                resultCode = ResultCode.VersionNotSupport;
                break;
            case 7:
                resultCode = ResultCode.EncodeTypeNotSupport;
                break;
            case 8:
                resultCode = ResultCode.CrcErr;
                break;
            case 9:
                resultCode = ResultCode.EmptyBody;
                break;
        }
        return resultCode;
    }
}
