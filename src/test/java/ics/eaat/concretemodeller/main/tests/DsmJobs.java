package ics.eaat.concretemodeller.main.tests;

public class DsmJobs {
}
