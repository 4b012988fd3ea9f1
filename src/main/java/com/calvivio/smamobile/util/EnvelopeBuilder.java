/*
 * Builds SOAP request bodies as XML text for three service operations: listing schemas, logging
 * on, and creating a customer in one of two layouts. Each builder joins fixed markup with values
 * from the caller. Every caller value goes through escapeXml first, so characters such as < or &
 * become entities rather than markup. The login builder returns a String. The two customer
 * builders fill and return a StringBuilder, reading a CreateCustomerPOJO and its nested address
 * objects only through getters.
 */
package com.calvivio.smamobile.util;

import com.calvivio.smamobile.POJO.CreateCustomerPOJO;

/**
 * Has no fields and only static methods, so there is nothing to create or initialise before
 * calling any builder.
 */
public class EnvelopeBuilder {

    // Escapes XML special characters so values cannot alter the envelope structure
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand must be replaced first, or the entities added by the later replacements
        // would be escaped again. For example, "a<b" gives "a&lt;b" here, but would end as
        // "a&amp;lt;b" if "&" were replaced last.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Covers values whose static type is not String: they are turned into text with toString() and
     * then escaped, so an Integer 42 becomes "42". Arguments typed as String bind to the String
     * overload instead.
     */
    private static String escapeXml(Object value) {
        return value == null ? null : escapeXml(value.toString());
    }

    /**
     * Returns the same fixed envelope however many arguments are passed, because none of them are
     * read. The dataSource value is a literal inside the string.
     */
    public static String getSchemasEnvelope(String... params) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:GetSchemas><!--Optional:--><tem:dataSource>Angola</tem:dataSource></tem:GetSchemas></soapenv:Body></soapenv:Envelope>";
    }

    /**
     * Reads params by position, in this order: index 0 is the user name, 1 the password and 2 the
     * schema name. Fewer than three arguments throws ArrayIndexOutOfBoundsException, and any extra
     * arguments are ignored. Each value is escaped, so a password like "p<1" is sent as "p&lt;1".
     */
    public static String getLoginEnvelope(String... params) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:LogOn><!--Optional:--><tem:userName>" + escapeXml(params[0]) + "</tem:userName><!--Optional:--><tem:password>" + escapeXml(params[1]) + "</tem:password><!--Optional:--><tem:SchemaName>" + escapeXml(params[2]) + "</tem:SchemaName></tem:LogOn></soapenv:Body></soapenv:Envelope>";
    }

    //Africa
    public static StringBuilder getCreateCustomerAfricaEnvelope(String token, String schemaString, CreateCustomerPOJO createCustomerPOJO) {
        // Appends the envelope piece by piece in document order; every opening tag must be matched
        // by its closing tag later in the same sequence. Inside createCustomerDetails the elements
        // appear in alphabetical order by name, and a new element fits the existing layout only if
        // it keeps that order. This layout sends a single address.
        StringBuilder envelope = new StringBuilder();
        envelope.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:dat=\"http://MultiChoice.CustomerCare.Service/DataContracts\">");
        envelope.append("<soapenv:Header/>");
        envelope.append("<soapenv:Body>");
        envelope.append("<tem:CreateCustomer>");
        envelope.append("<!--Optional:-->");
        envelope.append("<tem:token>");
        // The token and the dataSource value are escaped like any other caller text before they
        // are placed in the envelope.
        envelope.append(escapeXml(token));
        envelope.append("</tem:token>");
        envelope.append("<!--Optional:-->");
        envelope.append("<tem:dataSource>");
        envelope.append(escapeXml(schemaString));
        envelope.append("</tem:dataSource>");
        envelope.append("<!--Optional:-->");
        envelope.append("<tem:createCustomerDetails>");
        envelope.append("<!--Optional:-->");
        //ADDRESS SECTION
        envelope.append("<dat:Addresses>");
        //address
        envelope.append("<!--First Address@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@:-->");
        // Every field of this single address comes from getAddressType1POJO(), so that object must
        // be present. A missing object throws NullPointerException when its first getter is
        // called.
        envelope.append("<dat:Address>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:BigCity>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getBigCity()));
        envelope.append("</dat:BigCity>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Country>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getCountry()));
        envelope.append("</dat:Country>");
        envelope.append("<!--Optional:-->");
        // Extra is always sent as an empty element and never takes a value from the POJO.
        envelope.append("<dat:Extra></dat:Extra>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:HouseNumber>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getHouseNumber()));
        envelope.append("</dat:HouseNumber>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:PostalCode>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getPostalCode()));
        envelope.append("</dat:PostalCode>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Province>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getProvince()));
        envelope.append("</dat:Province>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:SmallCity>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getSmallCity()));
        envelope.append("</dat:SmallCity>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Street>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getStreet()));
        envelope.append("</dat:Street>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Type>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getAddressType()));
        envelope.append("</dat:Type>");
        envelope.append("</dat:Address>");

        //end of address section
        envelope.append("</dat:Addresses>");

        envelope.append("<!--Optional:-->");
        envelope.append("<dat:AllowSmsReminders>");
        // The boolean is written as the digit 1 or 0 rather than as true or false.
        if (createCustomerPOJO.isSmsReminders()) {
            envelope.append("1");
        } else {
            envelope.append("0");
        }
        envelope.append("</dat:AllowSmsReminders>");
        envelope.append("<dat:CellNumber>");
        envelope.append(escapeXml(createCustomerPOJO.getCellNumber()));
        envelope.append("</dat:CellNumber>");
        envelope.append("<dat:Correspondence>");
        envelope.append(escapeXml(createCustomerPOJO.getCorrespondence()));
        envelope.append("</dat:Correspondence>");
        // The top-level Country repeats the country of the first address; no separate country
        // field is read for the customer.
        envelope.append("<dat:Country>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getCountry()));
        envelope.append("</dat:Country>");
        envelope.append("<dat:EmailAddress>");
        envelope.append(escapeXml(createCustomerPOJO.getEmail()));
        envelope.append("</dat:EmailAddress>");
        // HomeNumber and WorkNumber are always sent empty; only the cell number carries a value.
        envelope.append("<dat:HomeNumber></dat:HomeNumber>");
        envelope.append("<dat:Initials>");
        // The Initials element is filled from getFirstname(), so the whole first name is sent
        // exactly as entered.
        envelope.append(escapeXml(createCustomerPOJO.getFirstname()));
        envelope.append("</dat:Initials>");
        envelope.append("<dat:Language>");
        envelope.append(escapeXml(createCustomerPOJO.getLanguage()));
        envelope.append("</dat:Language>");
        envelope.append("<dat:Salutation>");
        envelope.append(escapeXml(createCustomerPOJO.getSalutation()));
        envelope.append("</dat:Salutation>");
        envelope.append("<dat:Surname>");
        envelope.append(escapeXml(createCustomerPOJO.getSurname()));
        envelope.append("</dat:Surname>");
        envelope.append("<dat:WorkNumber></dat:WorkNumber>");
        envelope.append("</tem:createCustomerDetails>");
        envelope.append("</tem:CreateCustomer>");
        envelope.append("</soapenv:Body>");
        envelope.append("</soapenv:Envelope>");
        // The builder is returned unconverted, so the caller calls toString() on it to get the
        // request text and may append more before doing so.
        return envelope;
    }

//South Africa
    public static StringBuilder getCreateCustomerSouthAfricaEnvelope(String token, String schemaString, CreateCustomerPOJO createCustomerPOJO,boolean sameAddress) {
        // Builds the same request as the single-address layout, with four differences. It sends
        // two addresses, and these addresses carry no Country element. It adds DateOfBirth and an
        // identity Reference. It also sends fixed values for CountryOfOrigin, MagazineIndicator
        // and PassportExpiryDate. sameAddress decides where the second address comes from.
        StringBuilder envelope = new StringBuilder();
        envelope.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:dat=\"http://MultiChoice.CustomerCare.Service/DataContracts\">");
        envelope.append("<soapenv:Header/>");
        envelope.append("<soapenv:Body>");
        envelope.append("<tem:CreateCustomer>");
        envelope.append("<!--Optional:-->");
        envelope.append("<tem:token>");
        envelope.append(escapeXml(token));
        envelope.append("</tem:token>");
        envelope.append("<!--Optional:-->");
        envelope.append("<tem:dataSource>");
        envelope.append(escapeXml(schemaString));
        envelope.append("</tem:dataSource>");
        envelope.append("<!--Optional:-->");
        envelope.append("<tem:createCustomerDetails>");
        envelope.append("<!--Optional:-->");
        //ADDRESS SECTION
        envelope.append("<dat:Addresses>");
        //address
        envelope.append("<!--First Address@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@:-->");
        // The first address is always taken from getAddressType1POJO(), whatever the value of
        // sameAddress.
        envelope.append("<dat:Address>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:BigCity>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getBigCity()));
        envelope.append("</dat:BigCity>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Extra></dat:Extra>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:HouseNumber>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getHouseNumber()));
        envelope.append("</dat:HouseNumber>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:PostalCode>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getPostalCode()));
        envelope.append("</dat:PostalCode>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Province>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getProvince()));
        envelope.append("</dat:Province>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:SmallCity>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getSmallCity()));
        envelope.append("</dat:SmallCity>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Street>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getStreet()));
        envelope.append("</dat:Street>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Type>");
        envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getAddressType()));
        envelope.append("</dat:Type>");
        envelope.append("</dat:Address>");

        //address
        envelope.append("<!--Second Address@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@:-->");
        // When sameAddress is true, every field of this second address is copied from the first
        // address object, and getAddressType2POJO() is never called, so it may be null. When
        // sameAddress is false, every field is read from getAddressType2POJO() instead, so that
        // object must be present.
        envelope.append("<dat:Address>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:BigCity>");
        // The same sameAddress test is repeated for each field, so both addresses always stay
        // complete and follow the same element order.
        if(sameAddress) {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getBigCity()));
        }else {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getBigCity()));
        }
        envelope.append("</dat:BigCity>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Extra></dat:Extra>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:HouseNumber>");
        if(sameAddress) {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getHouseNumber()));
        }else {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getHouseNumber()));
        }
        envelope.append("</dat:HouseNumber>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:PostalCode>");
        if(sameAddress) {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getPostalCode()));
        }else {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getPostalCode()));
        }
        envelope.append("</dat:PostalCode>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Province>");
        if(sameAddress) {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getProvince()));
        }else {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getProvince()));
        }
        envelope.append("</dat:Province>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:SmallCity>");
        if(sameAddress) {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getSmallCity()));
        }else {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getSmallCity()));
        }
        envelope.append("</dat:SmallCity>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Street>");
        if(sameAddress) {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType1POJO().getStreet()));
        }else {
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getStreet()));
        }
        envelope.append("</dat:Street>");
        envelope.append("<!--Optional:-->");
        envelope.append("<dat:Type>");

        // A copied second address takes the opposite type of the first one
        if(sameAddress) {
            // The comparison ignores case and calls a method on the first address type, so that
            // type must not be null when sameAddress is true. For example, "postal" or "POSTAL"
            // gives "Residential" here, while "Residential", or any other value, gives "Postal".
            if(createCustomerPOJO.getAddressType1POJO().getAddressType().equalsIgnoreCase("Postal")) {

                envelope.append("Residential");
            }else {
                envelope.append("Postal");
            }
        }else {
            // A separate second address keeps its own escaped type as given, with no flipping, so
            // both addresses can carry the same type.
            envelope.append(escapeXml(createCustomerPOJO.getAddressType2POJO().getAddressType()));
        }
        envelope.append("</dat:Type>");
        envelope.append("</dat:Address>");

        //end of address section
        envelope.append("</dat:Addresses>");

        envelope.append("<!--Optional:-->");
        envelope.append("<dat:AllowSmsReminders>");
        if (createCustomerPOJO.isSmsReminders()) {
            envelope.append("1");
        } else {
            envelope.append("0");
        }
        envelope.append("</dat:AllowSmsReminders>");
        envelope.append("<dat:CellNumber>");
        envelope.append(escapeXml(createCustomerPOJO.getCellNumber()));
        envelope.append("</dat:CellNumber>");
        // CountryOfOrigin, HomeNumber, WorkNumber and Reference/Description are sent as empty
        // elements in this layout.
        envelope.append("<dat:CountryOfOrigin></dat:CountryOfOrigin>");
        envelope.append("<dat:DateOfBirth>");
        // The date of birth is escaped and inserted exactly as the POJO returns it. This method
        // does not format or check it.
        envelope.append(escapeXml(createCustomerPOJO.getDateOfBirth()));
        envelope.append("</dat:DateOfBirth>");
        envelope.append("<dat:EmailAddress>");
        envelope.append(escapeXml(createCustomerPOJO.getEmail()));
        envelope.append("</dat:EmailAddress>");
        envelope.append("<dat:HomeNumber></dat:HomeNumber>");
        envelope.append("<dat:Initials>");
        envelope.append(escapeXml(createCustomerPOJO.getFirstname()));
        envelope.append("</dat:Initials>");
        envelope.append("<dat:Language>");
        envelope.append(escapeXml(createCustomerPOJO.getLanguage()));
        envelope.append("</dat:Language>");
        // MagazineIndicator and PassportExpiryDate are fixed literals, sent the same way for every
        // customer.
        envelope.append("<dat:MagazineIndicator>No</dat:MagazineIndicator>");
        envelope.append("<dat:PassportExpiryDate>2015-02-13</dat:PassportExpiryDate>");
        envelope.append("<dat:Reference>");
        envelope.append("<dat:Description></dat:Description>");
        // The Reference type is always IdNumber, and its Value is the POJO's reference number,
        // escaped.
        envelope.append("<dat:Type>IdNumber</dat:Type>");
        envelope.append("<dat:Value>");
        envelope.append(escapeXml(createCustomerPOJO.getReferenceNumber()));
        envelope.append("</dat:Value>");
        envelope.append("</dat:Reference>");
        envelope.append("<dat:Salutation>");
        envelope.append(escapeXml(createCustomerPOJO.getSalutation()));
        envelope.append("</dat:Salutation>");
        envelope.append("<dat:Surname>");
        envelope.append(escapeXml(createCustomerPOJO.getSurname()));
        envelope.append("</dat:Surname>");
        envelope.append("<dat:WorkNumber></dat:WorkNumber>");
        envelope.append("</tem:createCustomerDetails>");
        envelope.append("</tem:CreateCustomer>");
        envelope.append("</soapenv:Body>");
        envelope.append("</soapenv:Envelope>");
        // As in the single-address layout, the caller gets the builder itself and turns it into
        // text when sending.
        return envelope;
    }


}
