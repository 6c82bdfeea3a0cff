/*
 * Holds one operation record: its start and end times, a type code, an error code and message, and
 * a MAC address. Each field is read and written through its own getter and setter, and nothing is
 * checked when a value is set.
 */
package com.evdavex.acquisition;

public class Operation {
	 private long start_time;
	 private long end_time;
	 private String error_code;
	 private String type_code;
	 private String mac_address;
	 private String error_message;

	 /**
	  * Leaves both times at 0 and all four strings null until the setters fill them.
	  */
	 public Operation(){
		 
	 }
     /**
      * The type code comes before the error code here, unlike the field order, so callers must
      * pass the two codes in this order.
      */
     public Operation(long start_time, long end_time, String type_code,String error_code, String mac_address, String error_message) {
		this.start_time = start_time;
		this.end_time = end_time;
		this.error_code = error_code;
		this.type_code = type_code;
		this.mac_address = mac_address;
		this.error_message = error_message;
	}

     //get方法
     public long getStartTime(){
         return start_time;
     }
   //set方法
     public void setStartTime(long start_time){
         this.start_time = start_time;
     }
     
     //get方法
     public long getEndTime(){
         return end_time;
     }
   //set方法
     public void setEndTime(long end_time){
         this.end_time = end_time;
     }
     
     //get方法
     public String getErrorCode(){
         return error_code;
     }
   //set方法
     public void setErrorCode(String error_code){
         this.error_code = error_code;
     }
     
     //get方法
     public String getTypeCode(){
         return type_code;
     }
   //set方法
     public void setTypeCode(String type_code){
         this.type_code = type_code;
     }
     //get方法
     public String getMacAddress(){
         return mac_address;
     }
   //set方法
     public void setMacAddress(String mac_address ){
         this.mac_address = mac_address;
     }

     public String getErrorMessage(){
         return error_message;
     }
     
   //set方法
     public void setErrorMessage(String error_message ){
         this.error_message = error_message;
     }
     
}
