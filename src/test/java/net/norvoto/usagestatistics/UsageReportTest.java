package net.norvoto.usagestatistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.norvoto.stubs.usagereport.UsageReportServer;
import net.norvoto.ws.system.Report;
import net.norvoto.ws.system.Settings;

/**
 * The program's usage report, with the components used, reaches the report server set with
 * setUrl; nothing is sent from an excepted host, nor at a start within 12 hours of the last report.
 */
class UsageReportTest {

    private UsageReportServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new UsageReportServer(0);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void reportWithComponentUsageReachesTheServer() throws Exception {
        Report report = new Report();
        report.setAutoStartReport(false);
        report.setUrl(server.getUrl());
        report.setName("Teszt program");
        report.setVersion(new BigDecimal("3.1"));

        ComponentStatistics.clear();
        report.recordComponent("invoice");
        report.recordComponent("invoice");
        report.recordComponent("store");
        report.setComponents(ComponentStatistics.getString());
        report.report();

        List<UsageReportServer.Received> got = server.getReceived();
        assertEquals(1, got.size());
        assertEquals("report", got.get(0).action);
        assertEquals("Teszt program", got.get(0).fields.get("name"));
        assertEquals("3.1", got.get(0).fields.get("version"));
        assertEquals("invoice=2;store=1", got.get(0).fields.get("components"));
    }

    @Test
    void nothingIsSentFromAnExceptedHost() throws Exception {
        SimpleWebReporter reporter = new SimpleWebReporter();
        reporter.setUrl(server.getUrl());
        reporter.addExceptedHost(InetAddress.getLocalHost().getHostName().toUpperCase());
        reporter.report();
        reporter.log("INFO", "x");
        assertTrue(server.getReceived().isEmpty());
    }

    @Test
    void noReportAtAStartWithinTwelveHoursOfTheLast() throws Exception {
        Settings.getInstance().set("app.report.last", System.currentTimeMillis() - 60_000L);
        Report report = new Report();
        report.setUrl(server.getUrl());
        report.setCity("Budapest");
        report.setInitialDelay(0);
        report.setVariation(0);
        report.startReport();
        Thread.sleep(1500);
        report.stop();
        assertTrue(server.getReceived().isEmpty());
    }
}
