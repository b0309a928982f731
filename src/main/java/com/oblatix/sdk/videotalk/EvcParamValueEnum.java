/*
 * Holds the value enums used to describe a call: the client types of both sides and the operation
 * to perform. Each constant carries the integer code that is written into the native talk
 * parameters.
 */
package com.oblatix.sdk.videotalk;

public final class EvcParamValueEnum {


    public enum EvcClientType {
        CHILD_WATCH(1),
        ANDROID_PHONE(3),
        ;

        public int code = 0;

        EvcClientType(int code){
            this.code = code;
        }

    }

    public enum EvcOperationEnum {

        CALL(0),
        ANSWER(1),
        REFUSE(2),
        /**
         * Shares code 2 with REFUSE, so getOperationByCode(2) returns REFUSE because it comes
         * first in values().
         */
        NONE_ANSWER(2),
        ;

        public int code = 0;

        EvcOperationEnum(int code){
            this.code = code;
        }



        public static EvcOperationEnum getOperationByCode(int code){
            EvcOperationEnum[] values = EvcOperationEnum.values();
            for(EvcOperationEnum operationEnum: values){
                if(operationEnum.code == code){
                    return operationEnum;
                }
            }
            // Any code with no matching constant, for example 7, falls back to CALL instead of
            // null.
            return CALL;
        }
    }


}
