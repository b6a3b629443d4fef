package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

import java.util.Calendar;
import java.util.Date;

public class US2ConditionDateRange extends US2Condition {

    Date startDate;
    Date endDate;
    int range= -1;
    boolean boolInclusive= true;

    public US2ConditionDateRange(int errorCode,Date currentServerDate, Date expiryPscDate) {
        super(errorCode);
        startDate = currentServerDate;
        endDate = expiryPscDate;
    }

    public US2ConditionDateRange(int errorCode, Date currentServerDate, Date expiryPscDate,
                                 int rangeOfDays) {
        super(errorCode);
        startDate = currentServerDate;
        endDate = expiryPscDate;
        this.range = rangeOfDays;
    }

    public US2ConditionDateRange(int errorCode, Date currentServerDate, Date expiryPscDate,
                                 int rangeOfDays, boolean isIncluded) {
        super(errorCode);
        startDate = currentServerDate;
        endDate = expiryPscDate;
        this.range = rangeOfDays;
        this.boolInclusive = isIncluded;
    }

    /**
     * The object must be a Date. It must be on or after startDate and, when endDate is set, not
     * after endDate.
     */
    @Override
    public <T> boolean check(T object) {
        //First condition to check date range
        if(endDate!= null){
            if(!(((Date) object).compareTo(startDate)<0 ||((Date) object).compareTo(endDate) > 0)){
                //Valid date
            }else{
                return false;
            }
        }

        if(((Date) object).compareTo(startDate)<0){
            return false;
        }

        //Second condition to check date range including Range of Date
        if(range!= -1)
        {
            // Fresh calendars are needed because countDiffDay advances its first argument in
            // place.
            Calendar startDateCalendar= Calendar.getInstance();
            startDateCalendar.setTime(startDate);

            Calendar endDateCalendar= Calendar.getInstance();
            endDateCalendar.setTime((Date) object);


            if(countDiffDay(startDateCalendar,endDateCalendar)>range){
                return false;
            }
        }

        return true;
    }


    /**
     * Counts one step per day until Date1 passes Date2. From day 1 to day 3 at the same time of
     * day, this gives 3, or 2 when inclusive. If the start is already after the end, it gives 0.
     */
    public int countDiffDay(Calendar Date1,Calendar Date2)
    {
        int counter=0;

        while(!Date1.after(Date2))
        {
            Date1.add(Calendar.DAY_OF_MONTH, 1);
            counter++;
        }

        if(boolInclusive && counter > 0){
            return counter-1;
        }

        return counter;
    }


}
