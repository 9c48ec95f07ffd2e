package com.garvavex.midlogic.deploy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckLicense
{
    /**
     * Test if license is valid.
     */
    public boolean    isValid= false;
    /**
     * Return the customer in the license
     */
    public int        customerNumber= 0;
    /**
     * The license count encoded in the license
     */
    public int        licenseCount= 0;
    /**
     * Is this license a standard license or a trial license
     */
    public boolean    isTrial= false;
    /**
     * If a trial license, this will show the trial expire date
     */
    public String     trialExpireDate= "";
    /**
     * Format of date in license
     */
    public final static String format= "yyMMdd";
    public static int validCustomerNumber= 0;
    /**
     * The message to use if a license is not valid.
     */
    public String notValidMessage= ERROR_NOT_VALID;


    /**
        Decode 7 digits of the license into a number. Each digit is
        shifted by the seed and its position.

        @param s The seed digit of the license.
        @param modifier Value subtracted from the decoded number.
        @param license The string whose first 7 digits are decoded.
        @return The decoded number minus the modifier.
    */
    private int GetNumber(int s, int modifier, String license)
    {
	int jni;
	char mim[] = new char[7];
	
        for (int j= 0; j < 7; j++)
	{
            byte d= (byte) license.charAt(j);

            d-= 0x30;
            d-= 6 - j;
            d-= s;    

            while (d > 9) d-= 10;
            while (d < 0) d+= 10;
            mim[j]= (char) (d + 0x30);
	}
	
	String sss= new String(mim);
	
        jni= (new Integer(sss)).intValue();
        return jni - modifier;
    }
    /**
        Determine if the checksum of the license is valid
        @param s The seed digit of the license
        @param customer The part of the license covered by the checksum
        @param checksum The encoded checksum
        @return true if the number is valid, false if not.
    */
    private boolean CheckChecksum(int s, String customer, String checksum)
    {
	int i, c= 2110422;
	
        for (i = 0; i < customer.length(); i++) c+= i + customer.charAt(i);
	
        if (GetNumber(s, 0, checksum) == c)
	{
            return true;
	} else
            return false;
    }
    /**
     * Return the license count or error message
     * @return The license count as string or a error message
     */
    public String getLicenseCount()
    {
        if (isValid) return "" + licenseCount;
        return this.notValidMessage;
    }
    
    String license = "";
    /**
     * Return the current licensekey used.
     * @return A string with the licensekey.
     */
    public String getLicense() { return license;}
    /**
     * This method is needed for XML persistence to write the bean class as
     * a string.
     * @return The current license, same as getLicense()
     */
    public String getKey() { return license;}
    public void setKey(String k) {
      setLicense(k);
    }

    /**
     * The expire date as a string.
     * @return expire date or empty string if not expire date
     */
    public String getExpires() {
      SimpleDateFormat sdf1 = new SimpleDateFormat(format);
      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
      String date = "";
      try {
        date = sdf2.format(sdf1.parse(trialExpireDate));
      } catch (Exception e) {}
      return date;
    }
    /**
     * Return "OK", if everything matches a valid license
     * return the error message if something is not OK.
     */
    public String getStatus() {
      if (licenseCount > 0 && isValid) return "OK";
      else if (!isValid) return notValidMessage;
      else return "NOT OK";
    }
    /**
     * Check if trial license has expired
     */
    public void checkExpired() {
      if (isTrial) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
          Date expire = sdf.parse(trialExpireDate);
          Calendar now = Calendar.getInstance();
          Calendar trialEx = Calendar.getInstance();
          trialEx.setTime(expire);
          trialEx.add(Calendar.HOUR,23);
          trialEx.add(Calendar.MINUTE,59);
          if (trialEx.before(now)) {
            isValid = false;
            notValidMessage = ERROR_EXPIRED;
          }
        } catch (ParseException ex) {
          isValid = false;
        }
      }
    }
    /**
     * Set and decode the license key.
     * @param lic The license string.
     */
    public void setLicense(String lic)
    {
      license = lic;
      isTrial = false;
      isValid = false;
      licenseCount = 0;
      customerNumber = 0;

      String l= lic;
      int i, seed;

      if (l.length() != 22) return;

      for (i=0; i<l.length();i++) {
        if (l.charAt(i) < '0' || l.charAt(i) > '9')  {
          return;
        }
      }
      seed = new Integer(l.substring(0,1)).intValue();

      isValid= CheckChecksum(seed, l.substring(0,15), l.substring(15));
      if (isValid) {
	customerNumber = GetNumber(seed, 1696483, l.substring(1, 8));
	licenseCount= GetNumber(seed, 1332819, l.substring(8, 15));
        // Now check if this is a trial or real one.
        if (customerNumber>7000000) {
          isTrial = true;
          trialExpireDate = new Integer(customerNumber).toString().substring(1);
          customerNumber = 0;
        } else {
          isTrial = false;
          trialExpireDate= "";
        }
      } else {
        customerNumber = 0;
        licenseCount   = 0;
        isTrial        = false;
      }
      checkExpired();
    }
    public final static String ERROR_DUPLICATE = "Duplicate, Not Valid";
    public final static String ERROR_NOT_VALID = "Not Valid";
    public final static String ERROR_EXPIRED = "License Expired";

}
