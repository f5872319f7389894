/*
 * A bean for one flight's status in three levels: FlightStatus holds a RequestParam, which holds
 * an OperationalInfo and a LocationDetails. The inner classes are non-static, so each instance
 * keeps a reference to its enclosing object and cannot be created without one. The values are set
 * one by one and left as received; nothing here converts or checks them.
 */
package com.dalrotia.merci.app.flightStatus.model;

/**
 * A flight's status (JsonParser.parseFlightStatus). The parts are non-static inner classes, created
 * as {@code flightStatus.new RequestParam()} and {@code requestParam.new OperationalInfo()}.
 */
public class FlightStatus {
    /**
     * Null until setRequestParam.
     */
    private RequestParam requestParam;

    public RequestParam getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(RequestParam requestParam) {
        this.requestParam = requestParam;
    }

    /** The status fields of the response's "requestParam". */
    public class RequestParam {
        /**
         * Status text as received; nothing here parses it.
         */
        private String text;
        private String status;
        private String departureTerminal;
        private String departureGate;
        private String flightNumber;
        /**
         * Both parts are null until set, and each must be created through an instance of this
         * RequestParam.
         */
        private OperationalInfo operationalInfo;
        private LocationDetails locationDetails;

        public void setText(String text) {
            this.text = text;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDepartureTerminal(String departureTerminal) {
            this.departureTerminal = departureTerminal;
        }

        public void setDepartureGate(String departureGate) {
            this.departureGate = departureGate;
        }

        public void setFlightNumber(String flightNumber) {
            this.flightNumber = flightNumber;
        }

        public void setOperationalInfo(OperationalInfo operationalInfo) {
            this.operationalInfo = operationalInfo;
        }

        public void setLocationDetails(LocationDetails locationDetails) {
            this.locationDetails = locationDetails;
        }

        /** Estimated times; the millis and dates are epoch milliseconds. */
        public class OperationalInfo {
            /**
             * Text forms, set apart from the millisecond values; nothing here keeps the two in
             * step.
             */
            private String eta;
            private String etd;
            /**
             * Boxed Longs, so a time that was never set stays null rather than 0.
             */
            private Long beginDate;
            private Long endDate;
            private Long etdInMillis;
            private Long etaInMillis;

            public void setEta(String eta) {
                this.eta = eta;
            }

            public void setEtd(String etd) {
                this.etd = etd;
            }

            public void setBeginDate(Long beginDate) {
                this.beginDate = beginDate;
            }

            public void setEndDate(Long endDate) {
                this.endDate = endDate;
            }

            public void setEtdInMillis(Long etdInMillis) {
                this.etdInMillis = etdInMillis;
            }

            public void setEtaInMillis(Long etaInMillis) {
                this.etaInMillis = etaInMillis;
            }
        }

        /** The departure airport. */
        public class LocationDetails {
            /**
             * Only the departure airport's name is kept.
             */
            private String departureAirportName;

            public void setDepartureAirportName(String departureAirportName) {
                this.departureAirportName = departureAirportName;
            }
        }
    }
}
