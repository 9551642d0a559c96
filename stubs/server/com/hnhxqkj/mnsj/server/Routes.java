package com.hnhxqkj.mnsj.server;

/**
 * Part of the server stand-in (see MeetingServer): the groups of endpoints. A new group is a class
 * with a static register() that calls MeetingServer.on(...), added here with one line.
 */
class Routes {

    static void registerAll() {
        ConferenceRoutes.register();
        ControlRoutes.register();
        RecordRoutes.register();
        PanelRoutes.register();
    }
}
