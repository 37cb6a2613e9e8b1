/*
 * Spring MVC advice that turns exceptions escaping controllers into OutputFrame responses:
 * database exceptions, the project's own exceptions carrying OutputExitInfoDomain lists, and
 * routing errors. For a thrown exception Spring picks the handler whose declared type is closest
 * in the class hierarchy, so the Exception handler gets only what no other handler covers.
 * Database handlers try to read a message as one JSON OutputExitInfoDomain and fall back to a
 * fixed message when that fails. Each handler builds a fresh OutputFrame and logs, at info for
 * not-found, warn for the client-error exceptions and error for the rest.
 */
package com.zenreno.granum.core.exception;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.postgresql.util.PSQLException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

@ControllerAdvice
public class GlobalExceptionHandler {

	/**
	 * Logger named after the runtime class; the only state this advice keeps, so handlers can run
	 * concurrently.
	 */
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Renders the whole stack trace, including causes, into one String so it lands in a single log
	 * entry.
	 */
	private final String StackTraceToString(Exception ex) {
		StringWriter errors = new StringWriter();
		ex.printStackTrace(new PrintWriter(errors));
		return errors.toString();
	}

	/**
	 * Succeeds only if the message parses as one JSON OutputExitInfoDomain; any parse failure,
	 * such as a null or plain-text message, leads to the fixed message instead of the list.
	 */
	@ExceptionHandler({SQLException.class})
	public ResponseEntity<OutputFrame> handlerSQLException(HttpServletRequest request, SQLException ex) {
		List<OutputExitInfoDomain> exitList = new ArrayList<OutputExitInfoDomain>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			exitList.add(objectMapper.readValue(ex.getMessage(), OutputExitInfoDomain.class));
		} catch (Exception suppressed) {
			// The trace is logged on both branches, so it is kept even when the client only gets
			// the fixed message.
			log.error(StackTraceToString(ex));
			return new OutputFrame().statusErrorBadRequest(null, "Błąd bazy danych");
		}
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorBadRequest(null, exitList);
	} 
	
	/**
	 * No parsing is tried here: only ex.toString() is logged, without a stack trace, and the fixed
	 * message is returned.
	 */
	@ExceptionHandler({DeadlockLoserDataAccessException.class})
	public ResponseEntity<OutputFrame> handlerDeadlockLoserDataAccessException(HttpServletRequest request, DeadlockLoserDataAccessException ex) {
		log.error(ex.toString());
		return new OutputFrame().statusErrorBadRequest(null, "Błąd bazy danych");
	} 
	
	/**
	 * Same parse-or-fallback steps as the SQLException handler, but with an empty string instead
	 * of null as the first OutputFrame argument.
	 */
	@ExceptionHandler({BadSqlGrammarException.class})
	public ResponseEntity<OutputFrame> handlerBadSqlGrammarException(HttpServletRequest request, BadSqlGrammarException ex) {
		List<OutputExitInfoDomain> exitList = new ArrayList<OutputExitInfoDomain>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			exitList.add(objectMapper.readValue(ex.getMessage(), OutputExitInfoDomain.class));
		} catch (Exception suppressed) {
			log.error(StackTraceToString(ex));
			return new OutputFrame().statusErrorBadRequest("", "Błąd bazy danych");
		}
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorBadRequest("", exitList);
	} 
	
	/**
	 * Reuses the name handlerSQLException as an overload; Spring routes by the annotation, not the
	 * name. DuplicateKeyException has its own handler below, whose match is closer.
	 */
	@ExceptionHandler({DataIntegrityViolationException.class})
	public ResponseEntity<OutputFrame> handlerSQLException(HttpServletRequest request, DataIntegrityViolationException ex) {
		List<OutputExitInfoDomain> exitList = new ArrayList<OutputExitInfoDomain>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			exitList.add(objectMapper.readValue(ex.getMessage(), OutputExitInfoDomain.class));
		} catch (Exception suppressed) {
			log.error(StackTraceToString(ex));
			return new OutputFrame().statusErrorBadRequest(null, "Błąd bazy danych");
		}
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorBadRequest(null, exitList);
	} 
	
	/**
	 * Same parse-or-fallback steps as the other database handlers, applied to the PostgreSQL
	 * driver exception.
	 */
	@ExceptionHandler({PSQLException.class})
	public ResponseEntity<OutputFrame> handlerPSQLException(HttpServletRequest request, PSQLException ex) {
		List<OutputExitInfoDomain> exitList = new ArrayList<OutputExitInfoDomain>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			exitList.add(objectMapper.readValue(ex.getMessage(), OutputExitInfoDomain.class));
		} catch (Exception tmp) {
			log.error(StackTraceToString(ex));
			return new OutputFrame().statusErrorBadRequest(null, "Błąd bazy danych");
		}
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorBadRequest(null, exitList);
	}
	
	@ExceptionHandler({DuplicateKeyException.class})
	public ResponseEntity<OutputFrame> handlerDuplicateKeyException(HttpServletRequest request, DuplicateKeyException ex) {
		List<OutputExitInfoDomain> exitList = new ArrayList<OutputExitInfoDomain>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			exitList.add(objectMapper.readValue(ex.getMessage(), OutputExitInfoDomain.class));
		} catch (Exception suppressed) {
			log.error(StackTraceToString(ex));
			return new OutputFrame().statusErrorBadRequest(null, "Błąd bazy danych");
		}
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorBadRequest(null, exitList);
	}
	
	/**
	 * Unlike the handlers above, the JSON is searched for inside the cause's message, which may
	 * hold other text around it.
	 */
	@ExceptionHandler({UncategorizedSQLException.class})
	public ResponseEntity<OutputFrame> handlerUncategorizedSQLException(HttpServletRequest request, UncategorizedSQLException ex) {
		// The underlying SQLException is what gets logged, not the Spring wrapper.
		SQLException exception = ex.getSQLException();
		String error = ex.getCause().getMessage();
		try {
			// Keeps text from the first '{' up to, but not including, the last '}'. Example:
			// 'ERROR: {"code":"E1"} more' becomes '{"code":"E1"'. If either brace is missing,
			// substring throws and the whole message is kept.
			error = error.substring(error.indexOf("{"), error.lastIndexOf("}"));
		} catch (Exception suppressed) {}
		List<OutputExitInfoDomain> exitList = new ArrayList<OutputExitInfoDomain>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			exitList.add(objectMapper.readValue(error, OutputExitInfoDomain.class));
			
		} catch (Exception e) {
			// The cut above drops the closing brace, so parsing a trimmed string fails the first
			// time; appending '}' turns '{"code":"E1"' into '{"code":"E1"}' for the second
			// attempt.
			error = error + "}";
			try {
				ObjectMapper objectMapper2 = new ObjectMapper();
				exitList.add(objectMapper2.readValue(error, OutputExitInfoDomain.class));
			} catch (Exception suppressed) {
				log.error(StackTraceToString(exception));
				return new OutputFrame().statusErrorBadRequest("", "Błąd bazy danych");
			}
		}
		log.error(StackTraceToString(exception));
		return new OutputFrame().statusErrorBadRequest("", exitList);
	} 
	
	/**
	 * Catch-all for any exception no closer handler matches; the raw exception message goes into
	 * the response through statusErrorInternalServer.
	 */
	@ExceptionHandler({Exception.class})
	public ResponseEntity<OutputFrame> hndlerError(Exception ex, WebRequest request) {
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorInternalServer("", ex.getMessage());
	} 
	
	/**
	 * IOException is closer than Exception, so it lands here; same response as the catch-all
	 * except for null as first argument.
	 */
	@ExceptionHandler({IOException.class})
	public ResponseEntity<OutputFrame> handlerIOException(IOException ex) {
		log.error(StackTraceToString(ex));
		return new OutputFrame().statusErrorInternalServer(null, ex.getMessage());
	} 
	
	@ExceptionHandler(value = { NotFoundException.class })
	protected ResponseEntity<OutputFrame> handlerNotFound(RuntimeException ex, WebRequest request) {
		// The parameter is typed RuntimeException; the cast holds because Spring invokes this
		// method only for the annotated type and its subclasses, as in the handlers below.
		NotFoundException exception = (NotFoundException)ex;
		log.info(exception.getMessage());
		return new OutputFrame().statusErrorNotFound("", exception.getMessage());
	}

	@ExceptionHandler(value = { BadRequestException.class })
	protected ResponseEntity<OutputFrame> handlerBadRequest(RuntimeException ex, WebRequest request) {
		BadRequestException exception = (BadRequestException)ex;
		log.warn(exception.getMessage());
		// A null list means the exception was built from a message or cause only, so the message
		// is sent; an empty list still counts as set.
		if(exception.getOutputExitInfoList() == null) {
			return new OutputFrame().statusErrorBadRequest("", exception.getMessage());
		}else {
			return new OutputFrame().statusErrorBadRequest("", exception.getOutputExitInfoList());
		}
	}

	/**
	 * Mirrors the bad-request handler; the list is non-null only when the integrity-list
	 * constructor or the setter was used.
	 */
	@ExceptionHandler(value = { BadRequestIntegrityException.class })
	protected ResponseEntity<OutputFrame> handlerBadRequestIntegrity(RuntimeException ex, WebRequest request) {
		BadRequestIntegrityException exception = (BadRequestIntegrityException)ex;
		log.warn(exception.getMessage());
		if(exception.getOutputExitInfoList() == null) {
			return new OutputFrame().statusErrorBadRequest("", exception.getMessage());
		}else {
			return new OutputFrame().statusErrorBadRequest("", exception.getOutputExitInfoList());
		}
	}
	
	@ExceptionHandler(value = { ForbiddenException.class })
	protected ResponseEntity<OutputFrame> handlerStatusForbidden(RuntimeException ex) {
		ForbiddenException exception = (ForbiddenException)ex;
		log.warn(exception.getMessage());
		return new OutputFrame().statusErrorForbidden("", exception.getMessage());
	}

	@ExceptionHandler(value = { UnauthorizedException.class })
	protected ResponseEntity<OutputFrame> handlerUnauthorized(RuntimeException ex) {
		UnauthorizedException exception = (UnauthorizedException)ex;
		log.warn(exception.getMessage());
		return new OutputFrame().statusErrorUnauthorized("", exception.getMessage());
	}
	
	@ExceptionHandler(value = { InternalServerException.class })
	protected ResponseEntity<OutputFrame> handlerInternalServer(RuntimeException ex) {
		InternalServerException exception = (InternalServerException)ex;
		// Logs the full trace through ErrorUtils, while the other custom-exception handlers log
		// only the message.
		log.error(ErrorUtils.StackTraceToString(ex));
		if(exception.getOutputExitInfoList() == null) {
			return new OutputFrame().statusErrorInternalServer("", exception.getMessage());
		}else {
			return new OutputFrame().statusErrorInternalServer("", exception.getOutputExitInfoList());
		}
	}
	
	/**
	 * Chooses the builder from the exception's HttpStatus: BAD_REQUEST, UNAUTHORIZED and
	 * INTERNAL_SERVER_ERROR get their own, and any other value, null included, falls through to
	 * the internal-server builder at the end.
	 */
	@ExceptionHandler(value = { GranumWinException.class })
	protected ResponseEntity<OutputFrame> handlerGranumWin(RuntimeException ex, WebRequest request) {
		GranumWinException exception = (GranumWinException)ex;
		ResponseEntity<OutputFrame> of = null;
		log.warn(exception.getMessage());
		
		// Enum constants compare by identity, so == is exact here and at most one of the three
		// checks matches.
		if(exception.getHttpStatus() == HttpStatus.BAD_REQUEST) {
			// A null list means the body was not valid JSON when the exception was built, so the
			// raw body text is returned.
			if(exception.getOutputExitInfoList() == null) {
				of = new OutputFrame().statusErrorBadRequest("", exception.getMessage());
			}else {
				of = new OutputFrame().statusErrorBadRequest("", exception.getOutputExitInfoList());
			}
		}
		
		if(exception.getHttpStatus() == HttpStatus.UNAUTHORIZED) {
			if(exception.getOutputExitInfoList() == null) {
				of = new OutputFrame().statusErrorUnauthorized("", exception.getMessage());
			}else {
				of = new OutputFrame().statusErrorUnauthorized("", exception.getOutputExitInfoList());
			}
		}
		
		if(exception.getHttpStatus() == HttpStatus.INTERNAL_SERVER_ERROR) {
			if(exception.getOutputExitInfoList() == null) {
				of = new OutputFrame().statusErrorInternalServer("", exception.getMessage());
			}else {
				of = new OutputFrame().statusErrorInternalServer("", exception.getOutputExitInfoList());
			}
		}
		
		// Reached for any status outside the three above, including null.
		if(of == null) {
			if(exception.getOutputExitInfoList() == null) {
				of = new OutputFrame().statusErrorInternalServer("", exception.getMessage());
			}else {
				of = new OutputFrame().statusErrorInternalServer("", exception.getOutputExitInfoList());
			}
		}
		return of;
	} 
	
	/**
	 * Answered through statusErrorNotImplemented, with the full trace logged.
	 */
	@ExceptionHandler(value = { UnsupportedOperationException.class })
	protected ResponseEntity<OutputFrame> handlerUnsupportedOperation(RuntimeException ex) {
		UnsupportedOperationException exception = (UnsupportedOperationException)ex;
		log.error(StackTraceToString(exception));
		return new OutputFrame().statusErrorNotImplemented("", exception.getMessage());
	}

	/**
	 * A request with an unsupported HTTP method is answered through the not-found builder, with
	 * null as first argument.
	 */
	@ExceptionHandler(value = { HttpRequestMethodNotSupportedException.class })
	protected ResponseEntity<OutputFrame> handlerHttpRequestMethodNotSupported(HttpRequestMethodNotSupportedException ex) {
		HttpRequestMethodNotSupportedException exception = ex;
		log.error(StackTraceToString(exception));
		return new OutputFrame().statusErrorNotFound(null, exception.getMessage());
	}

	@ExceptionHandler(value = { NoSuchRequestHandlingMethodException.class })
	protected ResponseEntity<OutputFrame> handlerNoSuchRequestHandlingMethod(NoSuchRequestHandlingMethodException ex) {
		NoSuchRequestHandlingMethodException exception = ex;
		log.error(StackTraceToString(exception));
		return new OutputFrame().statusErrorNotFound("", exception.getMessage());
	}

	/**
	 * Only reaches here when the dispatcher is set to throw NoHandlerFoundException instead of
	 * sending its default response.
	 */
	@ExceptionHandler(value = { NoHandlerFoundException.class })
	protected ResponseEntity<OutputFrame> handlerNoHandlerFound(NoHandlerFoundException ex) {
		NoHandlerFoundException exception = ex;
		log.error(StackTraceToString(exception));
		return new OutputFrame().statusErrorNotFound("", exception.getMessage());
	}
}
