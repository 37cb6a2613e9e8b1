/*
 * Sends a push notification through the GoogleFCM component for each read request and returns the
 * component's result list as an AfterReadEvent. get validates the request values, takes the first
 * value of each, calls sendNotification, and wraps the returned list together with the original
 * request event. save and delete always throw UnsupportedOperationException, so get is the only
 * working operation of this service.
 */
package com.zenreno.granum.object.mobilenotification.service;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.mobilenotification.OutputExitCodeMobileNotification;
import com.zenreno.granum.object.mobilenotification.fcm.GoogleFCM;
import com.zenreno.granum.object.mobilenotification.fcm.GoogleFCMDomain;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MobileNotificationSendService implements
        IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    @Autowired
    GoogleFCM googleFCM;

    private final Log log = LogFactory.getLog(getClass());

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {

        // Checks run in a fixed order: DEVICETOKEN, then appInternalName, then TITLE. A request
        // missing several values reports only the first one, so error5000 is raised when both
        // DEVICETOKEN and TITLE are absent. Only the presence of each key is checked.
        if (beforeRead.getParamsURL().get("DEVICETOKEN") == null) {
            throw new BadRequestException(OutputExitCodeMobileNotification.error5000());
        }

        if (beforeRead.getPathVariable().get("appInternalName") == null) {
            throw new BadRequestException(OutputExitCodeMobileNotification.error5001());
        }

        if (beforeRead.getParamsURL().get("TITLE") == null) {
            throw new BadRequestException(OutputExitCodeMobileNotification.error5002());
        }

        // BODY is optional. Without it the notification text is the empty string, and with several
        // BODY values only the first is used.
        String msg = "";

        if (beforeRead.getParamsURL().get("BODY") != null) {
            msg = beforeRead.getParamsURL().get("BODY").get(0);
        }

        List<GoogleFCMDomain> GoogleFCMList = null;

        try {
            // The arguments are app name, device token, message body and title, in that order.
            // Each multi-valued parameter contributes only its first value.
            GoogleFCMList = googleFCM.sendNotification(beforeRead.getPathVariable().get("appInternalName"),
                    beforeRead.getParamsURL().get("DEVICETOKEN").get(0),
                    msg,
                    beforeRead.getParamsURL().get("TITLE").get(0));
        } catch (IOException ex) {
            // An IOException from the send is logged and rethrown, so the caller sees the failed send.
            log.error(ErrorUtils.StackTraceToString(ex));
            throw new UncheckedIOException(ex);
        }

        // The original request event is stored next to the send results.
        AfterReadEvent afterRead = new AfterReadEvent(GoogleFCMList,beforeRead );
        return afterRead;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        // Save and delete requests fail unconditionally here.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }

}
