package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

import java.util.Calendar;
import java.util.Date;

public class US2ConditionDateRange extends US2Condition {

    Date startDate;
    Date endDate;
    int range= -1;
    boolean inclusive= true;

    public US2ConditionDateRange(int errorCode,Date startDate, Date endDate) {
        super(errorCode);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public US2ConditionDateRange(int errorCode, Date startDate, Date endDate,
                                 int rangeOfDays) {
        super(errorCode);
        this.startDate = startDate;
        this.endDate = endDate;
        this.range = rangeOfDays;
    }

    public US2ConditionDateRange(int errorCode, Date startDate, Date endDate,
                                 int rangeOfDays, boolean inclusive) {
        super(errorCode);
        this.startDate = startDate;
        this.endDate = endDate;
        this.range = rangeOfDays;
        this.inclusive = inclusive;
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
     * Counts one step per day until start passes end. From day 1 to day 3 at the same time of
     * day, this gives 3, or 2 when inclusive. If the start is already after the end, it gives 0.
     */
    public int countDiffDay(Calendar start,Calendar end)
    {
        int counter=0;

        while(!start.after(end))
        {
            start.add(Calendar.DAY_OF_MONTH, 1);
            counter++;
        }

        if(inclusive && counter > 0){
            return counter-1;
        }

        return counter;
    }


}
