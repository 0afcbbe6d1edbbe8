package clubs.zerotwo.com.miclubapp.wrappers;

/**
 * One answer of the club's server: its success flag, message, server date
 * (yyyy-MM-dd HH:mm:ss.SSS) and the response list, already read into the caller's type.
 */
public class ClubServerResponse {
    public boolean status;
    public String message;
    public String date;
    public Object data;
}
