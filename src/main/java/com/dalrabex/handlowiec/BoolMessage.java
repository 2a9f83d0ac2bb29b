/*
 * Pairs a Boolean status with a text message; the one-argument constructor sets the message to an
 * empty string rather than null.
 */
package com.dalrabex.handlowiec;

public class BoolMessage {
    public Boolean Status;
    public String Message;

    public BoolMessage(Boolean NowyStatus){
    this.Status = NowyStatus;
    Message="";
    }
    public BoolMessage(Boolean NowyStatus,String NowaWiadomosc){
        this.Status = NowyStatus;
        Message = NowaWiadomosc;
    }
    public Boolean GetStatus(){
        return this.Status;
    }
    public String GetMessage(){
        return this.Message;
    }

}
