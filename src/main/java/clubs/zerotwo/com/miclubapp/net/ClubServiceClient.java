/*
 * Each public call builds a form of parameters, and post turns it into a URL-encoded body, sends
 * it and reads the JSON reply. post throws ServerDataException when success is false, and
 * TimeOutException when connecting or a read exceeds 15 seconds. Otherwise the response list is
 * converted to the TypeReference the caller passes. The client is a singleton bean whose context
 * and string resources are injected, so serverUrl and the action names are set before any call.
 * getDiagnosicHistory also stores its result in the application context.
 */
package clubs.zerotwo.com.miclubapp.net;

import android.content.Context;

import clubs.zerotwo.com.miclubapp.ClubContext;
import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.wrappers.ClubServerResponse;
import clubs.zerotwo.com.miclubapp.wrappers.diagnosic.ClubHistoryDiagnosic;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResService;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Talks to the club's server: every call POSTs a form with its action to server_url and reads the
 * JSON answer (success, message, date, response).
 */
@EBean(scope = EBean.Scope.Singleton)
public class ClubServiceClient {

    /**
     * Applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    @RootContext
    Context context;

    @StringRes(R.string.server_url)
    String serverUrl;
    @StringRes(R.string.server_get_dates_action)
    String serverGetDates;
    @StringRes(R.string.server_get_characteristics_action)
    String serverGetCharacteristics;
    @StringRes(R.string.server_get_assistants_action)
    String serverGetAssistants;
    @StringRes(R.string.server_get_diagnosic_history_action)
    String serverGetDiagnosicHistory;

    /**
     * One mapper is shared by every call. It both parses the replies and converts the response
     * lists.
     */
    ObjectMapper mapper = new ObjectMapper();

    /**
     * Unlike the other calls, this returns the whole response, with data as a list of
     * ClubResService, so the caller also gets the message and the date.
     */
    public ClubServerResponse getDates(String idService, String dateFilter, String idElement, String idMember) throws IOException, TimeOutException, ServerDataException {
        MultiValueMap<String, String> params = reservationParams(serverGetDates, idService, idElement, dateFilter, idMember);
        return post(params, new TypeReference<List<ClubResService>>() {
        });
    }

    public List<ServiceCharacteristics> getCharacteristicsServiceReservation(String idService, String idElement, String date, String idMember) throws IOException, TimeOutException, ServerDataException {
        MultiValueMap<String, String> params = reservationParams(serverGetCharacteristics, idService, idElement, date, idMember);
        // The cast is unchecked. data is null when the reply has no response field or that field
        // is JSON null.
        return (List<ServiceCharacteristics>) post(params, new TypeReference<List<ServiceCharacteristics>>() {
        }).data;
    }

    public ArrayList<ClubReservationAssistant> getAssistants(String idService, String idElement, String date, String idMember) throws IOException, TimeOutException, ServerDataException {
        MultiValueMap<String, String> params = reservationParams(serverGetAssistants, idService, idElement, date, idMember);
        // An ArrayList is asked for, so the result can go straight into a parcelable list extra,
        // as StartApp does.
        return (ArrayList<ClubReservationAssistant>) post(params, new TypeReference<ArrayList<ClubReservationAssistant>>() {
        }).data;
    }

    // Descarga el historial del socio y lo guarda en ClubContext.
    public List<ClubHistoryDiagnosic> getDiagnosicHistory(String idMember) throws IOException, TimeOutException, ServerDataException {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("action", serverGetDiagnosicHistory);
        params.add("IDSocio", idMember);
        List<ClubHistoryDiagnosic> history = (List<ClubHistoryDiagnosic>) post(params, new TypeReference<List<ClubHistoryDiagnosic>>() {
        }).data;
        // A missing response becomes an empty list, so neither the caller nor the stored history
        // sees null.
        if (history == null)
            history = new ArrayList<>();
        ((ClubContext) context.getApplicationContext()).setDiagnosicHistory(history);
        return history;
    }

    /**
     * Sends a form the caller built. With no type given, data stays a raw JsonNode for the caller
     * to read.
     */
    public ClubServerResponse sendPostAction(Context context, MultiValueMap<String, String> values) throws IOException, TimeOutException, ServerDataException {
        return post(values, null);
    }

    /**
     * LinkedMultiValueMap keeps insertion order, so the body reads action, IDServicio, IDElemento,
     * Fecha, IDSocio.
     */
    private MultiValueMap<String, String> reservationParams(String action, String idService, String idElement, String date, String idMember) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("action", action);
        params.add("IDServicio", idService);
        params.add("IDElemento", idElement);
        params.add("Fecha", date);
        params.add("IDSocio", idMember);
        return params;
    }

    /**
     * Sends the form and reads the answer; the response list is read into dataType, or left as a
     * JSON tree when dataType is null. A refusal throws ServerDataException with its message.
     */
    private ClubServerResponse post(MultiValueMap<String, String> values, TypeReference<?> dataType) throws IOException, TimeOutException, ServerDataException {
        StringBuilder form = new StringBuilder();
        // A key with several values is sent once per value, and a null value is sent as an empty
        // string. For example, action with "a b" and IDSocio with null gives action=a+b&IDSocio=.
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            for (String value : entry.getValue()) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        }

        JsonNode root;
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // doOutput makes HttpURLConnection send the request as a POST with this body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw IOException, which leaves the method
            // after disconnect runs.
            root = mapper.readTree(connection.getInputStream());
        } catch (SocketTimeoutException e) {
            // Only socket timeouts become TimeOutException. Other IO failures pass through as
            // IOException.
            throw new TimeOutException();
        } finally {
            connection.disconnect();
        }

        ClubServerResponse response = new ClubServerResponse();
        // path returns a missing node instead of null, so an absent success reads as false and
        // throws below. An absent message or date becomes null.
        response.status = root.path("success").asBoolean();
        response.message = root.path("message").asText(null);
        response.date = root.path("date").asText(null);
        if (!response.status)
            throw new ServerDataException(response.message);

        // Unlike path, get gives null when the field is missing. data then stays null, as it does
        // for a JSON null.
        JsonNode data = root.get("response");
        if (data != null && !data.isNull())
            response.data = dataType == null ? data : mapper.convertValue(data, mapper.getTypeFactory().constructType(dataType));
        return response;
    }

    /**
     * Thrown when connecting or a read times out.
     */
    public static class TimeOutException extends Exception {
    }

    /**
     * Carries the server's message when it answers with success false. The message may be null.
     */
    public static class ServerDataException extends Exception {
        public ServerDataException(String message) {
            super(message);
        }
    }
}
