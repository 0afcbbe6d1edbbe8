// Stand-in for the club's server, which can't be had here: the JDK's HttpServer on 127.0.0.1,
// answering the app's form posts from the data in club-data.json (services, members,
// reservations). It computes the dates and their opening moments from today, and its actions
// change the reservations that it holds.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClubServerStub {

    static final ObjectMapper MAPPER = new ObjectMapper();
    static HttpServer server;
    static ObjectNode data;
    // Lo que recibio la ultima accion, para quien lo quiera revisar.
    public static Map<String, String> lastForm;

    /** Loads the data anew and serves it on the port given, starting the server once. */
    public static synchronized void start(int port) throws IOException {
        data = (ObjectNode) MAPPER.readTree(new File("stubs/server/club-data.json"));
        for (JsonNode reservation : data.get("reservas"))
            ((ObjectNode) reservation).put("Fecha", LocalDate.now().plusDays(reservation.path("Dia").asInt()).toString());
        lastForm = null;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ClubServerStub::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** The reservation held under that id, or null. */
    public static synchronized ObjectNode reservation(String id) {
        return (ObjectNode) find(data.get("reservas"), "IDReserva", id);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2)
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
        }

        ObjectNode answer = MAPPER.createObjectNode();
        try {
            JsonNode response;
            synchronized (ClubServerStub.class) {
                lastForm = form;
                response = act(form, answer);
            }
            answer.put("success", true);
            if (response != null)
                answer.set("response", response);
        } catch (IllegalArgumentException refusal) {
            answer.put("success", false);
            answer.put("message", refusal.getMessage());
        }
        answer.put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")));

        byte[] bytes = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonNode act(Map<String, String> form, ObjectNode answer) throws IOException {
        String action = String.valueOf(form.get("action"));
        switch (action) {
            case "getFechasDisponiblesServicio":
                return dates(required(data.get("servicios"), "IDServicio", form, "Servicio"), form.get("Fecha"));
            case "getCaracteristicasServicio":
                return required(data.get("servicios"), "IDServicio", form, "Servicio").get("Caracteristicas");
            case "getAuxiliaresServicio":
                return assistants(required(data.get("servicios"), "IDServicio", form, "Servicio"), form.get("Fecha"));
            case "getHistorialDiagnostico":
                return required(data.get("socios"), "IDSocio", form, "Socio").get("Diagnosticos");
        }

        ObjectNode reservation = (ObjectNode) required(data.get("reservas"), "IDReserva", form, "Reserva");
        switch (action) {
            case "eliminarReserva":
                remove(data.get("reservas"), reservation);
                answer.put("message", "Reserva eliminada");
                break;
            case "eliminarInvitadoReserva":
                remove(reservation.get("Invitados"), required(reservation.get("Invitados"), "IDReservaGeneralInvitado", form, "Invitacion"));
                answer.put("message", "Invitacion rechazada");
                break;
            case "editarAdicionalesReserva":
                if (form.containsKey("AdicionalesSocio"))
                    reservation.set("AdicionalesSocio", MAPPER.readTree(form.get("AdicionalesSocio")));
                for (JsonNode guest : MAPPER.readTree(form.get("Invitados"))) {
                    JsonNode held = find(reservation.get("Invitados"), "IDReservaGeneralInvitado", guest.path("IDReservaGeneralInvitado").asText());
                    if (held == null)
                        held = find(reservation.get("Invitados"), "Nombre", guest.path("Nombre").asText());
                    if (held != null)
                        ((ObjectNode) held).set("Adicionales", guest.get("Adicionales"));
                }
                answer.put("message", "Adicionales actualizados");
                break;
            case "editarInvitadosReserva":
                reservation.set("Invitados", MAPPER.readTree(form.get("Invitados")));
                answer.put("message", "Invitados actualizados");
                break;
            case "editarAuxiliarReserva":
                JsonNode service = find(data.get("servicios"), "IDServicio", reservation.get("IDServicio").asText());
                required(service.get("Auxiliares"), "IDSocio", Map.of("IDSocio", String.valueOf(form.get("IDAuxiliar"))), "Auxiliar");
                reservation.put("IDAuxiliar", form.get("IDAuxiliar"));
                reservation.put("ListaEspera", form.get("ListaEspera"));
                answer.put("message", "Auxiliar actualizado");
                break;
            default:
                throw new IllegalArgumentException("Accion desconocida: " + action);
        }
        return null;
    }

    /**
     * DiasVisibles dates from the day asked (today when empty); each opens DiasAnticipacion days
     * before, at HoraApertura in the service's zone. No dates, an empty list.
     */
    static JsonNode dates(JsonNode service, String from) {
        ZoneOffset zone = ZoneOffset.of(service.get("GMT").asText());
        LocalDate start = from == null || from.isEmpty() ? LocalDate.now(zone) : LocalDate.parse(from);
        LocalTime opening = LocalTime.parse(service.get("HoraApertura").asText());
        ArrayNode dates = MAPPER.createArrayNode();
        for (int i = 0; i < service.get("DiasVisibles").asInt(); i++) {
            LocalDate date = start.plusDays(i);
            LocalDate openingDay = date.minusDays(service.get("DiasAnticipacion").asInt());
            boolean open = !LocalDateTime.now(zone).isBefore(openingDay.atTime(opening));
            dates.addObject().put("Fecha", date.toString()).put("FechaInicioReserva", openingDay.toString())
                    .put("HoraInicioReserva", opening.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    .put("GMT", service.get("GMT").asText()).put("Disponible", open ? "S" : "N");
        }
        ArrayNode response = MAPPER.createArrayNode();
        if (!dates.isEmpty())
            response.addObject().put("IDServicio", service.get("IDServicio").asText()).set("Fechas", dates);
        return response;
    }

    /** An assistant is taken on a date when a reservation of that service holds it, not waiting. */
    static JsonNode assistants(JsonNode service, String date) {
        ArrayNode assistants = service.get("Auxiliares").deepCopy();
        for (JsonNode assistant : assistants) {
            boolean taken = false;
            for (JsonNode reservation : data.get("reservas")) {
                taken |= reservation.get("IDServicio").equals(service.get("IDServicio")) && reservation.get("Fecha").asText().equals(date)
                        && reservation.get("IDAuxiliar").equals(assistant.get("IDSocio")) && !"S".equals(reservation.path("ListaEspera").asText());
            }
            ((ObjectNode) assistant).put("Disponible", taken ? "N" : "S");
        }
        return assistants;
    }

    static JsonNode required(JsonNode list, String key, Map<String, String> form, String what) {
        JsonNode found = find(list, key, form.get(key));
        if (found == null)
            throw new IllegalArgumentException(what + " " + form.get(key) + " no existe");
        return found;
    }

    static JsonNode find(JsonNode list, String key, String value) {
        for (JsonNode item : list) {
            if (item.path(key).asText().equals(value))
                return item;
        }
        return null;
    }

    static void remove(JsonNode list, JsonNode item) {
        for (Iterator<JsonNode> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == item)
                it.remove();
        }
    }
}
