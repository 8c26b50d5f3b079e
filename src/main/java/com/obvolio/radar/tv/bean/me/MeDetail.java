/*
 * Holds a user's profile details as a serializable bean. Setters store strings, string lists and a
 * raw timestamp, and a few helpers turn them into display text. workString and educationString
 * join their lists with a delimiter the caller picks. registerDateString formats the timestamp as
 * a date whether it was stored in seconds or milliseconds, and toString builds a summary for
 * logging. Only the setters change state, so the helpers can be called in any order and any number
 * of times.
 */
package com.obvolio.radar.tv.bean.me;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the List implementations passed to the
 * setters are themselves serializable.
 */
public class MeDetail implements Serializable
{
    private String signature;
    
    private String loveState;
    
    /**
     * Kept apart from work: workString reads only this list, getWork returns only the single
     * string, and nothing here keeps the two in step.
     */
    private List<String> workList;
    
    private List<String> educationList;
    
    private String work;
    
    private String education;
    
    private String address;
    
    /**
     * Raw value as received, in seconds or milliseconds. registerDateString decides which by its
     * size, while getRegisterDate returns it unconverted.
     */
    private long registerDate;
    
    /**
     * toString prints this and the six interest lists through transformListToString rather than
     * List.toString.
     */
    private List<String> commentLabel;
    
    /* begin interest */
    private List<String> sports;
    
    private List<String> musics;
    
    private List<String> foods;
    
    private List<String> movies;
    
    private List<String> books;
    
    private List<String> travels;
    
    /* end interest */
    
    public String educationString(final String delimiter)
    {
        // Puts the delimiter only between entries, so ["BA", "MA"] with " / " gives "BA / MA". A
        // null or empty list gives an empty string, never null.
        if (educationList != null && !educationList.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            final int size = educationList.size();
            for (int i = 0; i < size; i++)
            {
                builder.append(educationList.get(i));
                if (i < size - 1)
                {
                    builder.append(delimiter);
                }
            }
            return builder.toString();
        }
        return "";
    }
    
    public String loveStateString()
    {
        // Returns the stored value exactly as getLoveState does, so it may be null.
        return loveState;
    }
    
    public String workString(final String delimiter)
    {
        // Same joining rule as educationString: a null or empty list yields "", and a null entry
        // is appended as the text null.
        if (workList != null && !workList.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            final int size = workList.size();
            for (int i = 0; i < size; i++)
            {
                builder.append(workList.get(i));
                if (i < size - 1)
                {
                    builder.append(delimiter);
                }
            }
            return builder.toString();
        }
        return "";
    }
    
    public String registerDateString()
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // pattern gives a two-digit month and day and a four-digit year in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        
        long mRegisterDate = registerDate;
        // values this small are in seconds, convert to milliseconds
        if (mRegisterDate < 10000000000L)
        {
            // Example: 1500000000 is below the threshold, so it becomes 1500000000000 ms, while
            // 1500000000000 is left as is. Zero and negative values are also multiplied.
            mRegisterDate *= 1000;
        }
        return sdf.format(new Date(mRegisterDate));
    }
    
    public String getAddress()
    {
        return address;
    }
    
    public List<String> getBooks()
    {
        return books;
    }
    
    public List<String> getCommentLabel()
    {
        return commentLabel;
    }
    
    public String getEducation()
    {
        return education;
    }
    
    public List<String> getEducationList()
    {
        return educationList;
    }
    
    public List<String> getFoods()
    {
        return foods;
    }
    
    public String getLoveState()
    {
        return loveState;
    }
    
    public List<String> getMovies()
    {
        return movies;
    }
    
    public List<String> getMusics()
    {
        return musics;
    }
    
    public long getRegisterDate()
    {
        return registerDate;
    }
    
    public String getSignature()
    {
        return signature;
    }
    
    public List<String> getSports()
    {
        return sports;
    }
    
    public List<String> getTravels()
    {
        return travels;
    }
    
    public String getWork()
    {
        return work;
    }
    
    public List<String> getWorkList()
    {
        return workList;
    }
    
    public void setAddress(String address)
    {
        this.address = address;
    }
    
    public void setBooks(List<String> books)
    {
        this.books = books;
    }
    
    public void setCommentLabel(List<String> commentLabel)
    {
        this.commentLabel = commentLabel;
    }
    
    public void setEducation(String education)
    {
        this.education = education;
    }
    
    public void setEducationList(List<String> educationList)
    {
        this.educationList = educationList;
    }
    
    public void setFoods(List<String> foods)
    {
        this.foods = foods;
    }
    
    public void setLoveState(String loveState)
    {
        this.loveState = loveState;
    }
    
    public void setMovies(List<String> movies)
    {
        this.movies = movies;
    }
    
    public void setMusics(List<String> musics)
    {
        this.musics = musics;
    }
    
    public void setRegisterDate(long registerDate)
    {
        this.registerDate = registerDate;
    }
    
    public void setSignature(String signature)
    {
        this.signature = signature;
    }
    
    public void setSports(List<String> sports)
    {
        this.sports = sports;
    }
    
    public void setTravels(List<String> travels)
    {
        this.travels = travels;
    }
    
    public void setWork(String work)
    {
        this.work = work;
    }
    
    public void setWorkList(List<String> workList)
    {
        this.workList = workList;
    }
    
    private String transformListToString(final List<String> list)
    {
        // Compact logging form: null becomes the text null. Otherwise it gives the size in
        // brackets followed by the entries with no separator, so ["a", "b"] becomes size:[2]ab.
        if (list == null)
        {
            return "null";
        }
        
        StringBuilder builder = new StringBuilder();
        builder.append("size:[");
        builder.append(list.size());
        builder.append("]");
        for (String str : list)
        {
            builder.append(str);
        }
        return builder.toString();
    }
    
    @Override
    public String toString()
    {
        // The work and education lists print through List.toString, giving [a, b]. registerDate is
        // printed as the raw long, not as a formatted date.
        final StringBuffer sb = new StringBuffer("MeDetail{");
        sb.append("signature='").append(signature).append('\'');
        sb.append(", loveState='").append(loveState).append('\'');
        sb.append(", workList=").append(workList);
        sb.append(", educationList=").append(educationList);
        sb.append(", work='").append(work).append('\'');
        sb.append(", education='").append(education).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", registerDate=").append(registerDate);
        sb.append(", commentLabel=").append(transformListToString(commentLabel));
        sb.append(", sports=").append(transformListToString(sports));
        sb.append(", musics=").append(transformListToString(musics));
        sb.append(", foods=").append(transformListToString(foods));
        sb.append(", movies=").append(transformListToString(movies));
        sb.append(", books=").append(transformListToString(books));
        sb.append(", travels=").append(transformListToString(travels));
        sb.append('}');
        return sb.toString();
    }
}
