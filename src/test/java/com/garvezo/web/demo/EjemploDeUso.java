/*
 * Walks through one complete flow with KrakenWeb: set up and open the page, fill the name field,
 * pick a colour by its visible text, submit, check the resulting message, save a screenshot and
 * close the browser.
 */
package com.garvezo.web.demo;

import net.serenitybdd.junit.runners.SerenityRunner;
import net.thucydides.core.annotations.Managed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

import com.garvezo.web.demo.utils.KrakenWeb;

/**
 * Ejemplo de uso: Serenity inyecta KrakenWeb y abre la pagina de webdriver.base.url.
 */
@RunWith(SerenityRunner.class)
public class EjemploDeUso {
	@Managed
	WebDriver driver;

	KrakenWeb kraken;

	@Test
	public void enviarFormulario() throws Exception {
		kraken.configuracionesIniciales();
		kraken.abrirNavegadorEn(kraken);
		kraken.escribirTexto(By.id("nombre"), "Ana");
		kraken.elegirDeListaSegunElTexto(By.id("color"), "Verde");
		kraken.click(By.id("enviar"));
		kraken.validarMensaje("Ana eligio verde");
		kraken.tomarEvidencia("target/", "ejemplo");
		// Runs last, because every earlier call needs the open browser.
		kraken.finalizarYCerrar();
	}
}
