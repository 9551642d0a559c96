package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's RPC response envelope (filled from the native service's JSON in
 * the product): a result (type "resultType::SUCCESS" or "resultType::FAILED", error code) and
 * a body. LogicManager builds them from the engine stand-in's state.
 */
public class BaseResponse<B> {
    public static final String SUCCESS = "resultType::SUCCESS";
    public static final String FAILED = "resultType::FAILED";

    private Result result;
    private B body;

    public static class Result {
        private final String type;
        private final Integer errorCode;

        public Result(String type, Integer errorCode) {
            this.type = type;
            this.errorCode = errorCode;
        }

        public String getType() {
            return type;
        }

        public Integer getErrorCode() {
            return errorCode;
        }
    }

    public Result getResult() {
        return result;
    }

    public B getBody() {
        return body;
    }

    /** Fills r with success and body, or a failure with errorCode when errorCode is not 0. */
    public static <R extends BaseResponse<B>, B> R of(R r, int errorCode, B body) {
        BaseResponse<B> base = r;
        base.result = new Result(errorCode == 0 ? SUCCESS : FAILED, errorCode);
        base.body = body;
        return r;
    }
}
